/*
 * Lists the assist modes with their label string, gradient colour array and bar image resources.
 * It converts a mode to a display label and to the parameter of a mode-change command. The
 * companion supplies the ordered mode lists for standard and MTB layouts. Several modes share the
 * same colour array and image.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.AssistModeChangeSbiCommand

enum class AssistModeEnum(
    private val stringId: Int,
    val gradationColorIds: Int,
    val assistModeBarImage: Int
) {
    OFF(R.string.assist_off, R.array.off_color_list, R.drawable.ic_off),
    HIGH(R.string.assist_high, R.array.boost_color_list, R.drawable.ic_boost),
    NORM(R.string.assist_normal, R.array.norm_color_list, R.drawable.ic_trail),
    BOOST(R.string.assist_boost, R.array.boost_color_list, R.drawable.ic_boost),
    ECO(R.string.assist_eco, R.array.eco_color_list, R.drawable.ic_eco),
    TRAIL(R.string.assist_trail, R.array.norm_color_list, R.drawable.ic_trail),
    WALK(R.string.assist_walk, R.array.walk_color_list, R.drawable.ic_walk),
    /**
     * Zero marks a missing label and image resource for this mode.
     */
    UNKNOWN(0, R.array.off_color_list, 0);

    fun getAssistString(context: Context): String {
        // Skips the resource lookup for a zero id, so UNKNOWN yields an empty label instead of
        // failing.
        if (stringId == 0) {
            return ""
        }
        return context.resources.getString(stringId)
    }

    /**
     * Each pair of equivalent standard and MTB modes maps to one command parameter. WALK and
     * UNKNOWN have no parameter and throw.
     */
    internal fun getParameter(): AssistModeChangeSbiCommand.Parameter {
        return when (this) {
            BOOST, HIGH -> AssistModeChangeSbiCommand.Parameter.BOOST_OR_HIGH
            TRAIL, NORM -> AssistModeChangeSbiCommand.Parameter.TRAIL_OR_NORMAL
            ECO -> AssistModeChangeSbiCommand.Parameter.ECO
            OFF -> AssistModeChangeSbiCommand.Parameter.OFF
            else -> throw IllegalStateException("Unexpected value: $this")
        }
    }

    companion object {
        fun makeAssistModeValues(): List<AssistModeEnum> {
            return listOf(OFF, ECO, NORM, HIGH, WALK, WALK)
        }

        fun makeMTBAssistModeValues(): List<AssistModeEnum> {
            return listOf(OFF, ECO, TRAIL, BOOST, WALK, WALK)
        }
    }
}
