/*
 * Pairs a switch action with the event assigned to it. The action is fixed, while event is a var
 * so that the assignment can be changed in place.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.presentations.menu.DFlyActionParam
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.DFlyEventParam

class SwitchActionEvent(
    val action: DFlyActionParam,
    var event: DFlyEventParam
) {
    /**
     * defaults is a getter, so each read returns new objects, and changing one event never alters
     * later defaults.
     */
    companion object {
        /**
         * The default action and event:
         * each action with an unset event
         */
        val defaults: List<SwitchActionEvent>
            get() = listOf(
                SwitchActionEvent(DFlyActionParam.SINGLE_CLICK, DFlyEventParam.UNSET),
                SwitchActionEvent(DFlyActionParam.LONG_TAP, DFlyEventParam.UNSET),
                SwitchActionEvent(DFlyActionParam.DOUBLE_CLICK, DFlyEventParam.UNSET)
            )
    }
}
