/*
 * Pairs a DFlyChannelParam with optional, later-settable information text and switch action events
 * that default to SwitchActionEvent.defaults.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import com.fendavex.etuberidemobile.droid.phone.models.DFlyChannelParam
import com.fendavex.etuberidemobile.droid.phone.models.SwitchActionEvent

/**
 * Equality and copy cover all three properties, so changing informationText also changes equals
 * and hashCode results.
 */
data class DFlySettingInformation (
    val channel: DFlyChannelParam,
    var informationText: String? = null,
    val actionEvents: List<SwitchActionEvent> = SwitchActionEvent.defaults
)
