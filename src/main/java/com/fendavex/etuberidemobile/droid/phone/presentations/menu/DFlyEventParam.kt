/*
 * Describes each button event that can be assigned: its label, its two SharedPreferences keys for
 * channel and action, and default values stored as strings. Callers read a setting through
 * getChannelValue and getActionValue, which fall back to the defaults. They write one through
 * putValues on an editor that they then apply or commit. ALL_CASES gives the events to offer,
 * built fresh on each read.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.content.SharedPreferences
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R

enum class DFlyEventParam(val value: Int) {
    MOVE_SCREEN_LEFT(1),
    MOVE_SCREEN_RIGHT(2),
    ZOOM_OUT_MAP(3),
    ZOOM_IN_MAP(4),
    RIDE_LOG_START_OR_PAUSE(5),
    UNSET(-1);

    val resID: Int
        get() {
            return when (this) {
                MOVE_SCREEN_LEFT -> R.string.item_move_left
                MOVE_SCREEN_RIGHT -> R.string.item_move_right
                ZOOM_OUT_MAP -> R.string.item_zoom_out_map
                ZOOM_IN_MAP -> R.string.item_zoom_in_map
                RIDE_LOG_START_OR_PAUSE -> R.string.item_ride_log_start_or_pause
                UNSET -> R.string.item_unset
            }
        }

    private val channelKey: String
        get() {
            return when (this) {
                MOVE_SCREEN_LEFT -> "pref_dfly_left_ch"
                MOVE_SCREEN_RIGHT -> "pref_dfly_right_ch"
                ZOOM_OUT_MAP -> "pref_dfly_zoom_out_map_ch"
                ZOOM_IN_MAP -> "pref_dfly_zoom_in_map_ch"
                RIDE_LOG_START_OR_PAUSE -> "pref_dfly_ride_log_start_or_pause_ch"
                UNSET -> "pref_key_unset"
            }
        }

    private val actionKey: String
        get() {
            return when (this) {
                MOVE_SCREEN_LEFT -> "pref_dfly_left_action"
                MOVE_SCREEN_RIGHT -> "pref_dfly_right_action"
                ZOOM_OUT_MAP -> "pref_dfly_zoom_out_map_action"
                ZOOM_IN_MAP -> "pref_dfly_zoom_in_map_action"
                RIDE_LOG_START_OR_PAUSE -> "pref_dfly_ride_log_start_or_pause_action"
                UNSET -> "pref_key_unset"
            }
        }

    /**
     * The screen moves default to channels 1 and 2, and the map zooms share those same two
     * channels. Ride log and UNSET default to -1.
     */
    private val channelDefaultValue: String
        get() {
            return when (this) {
                MOVE_SCREEN_LEFT -> 1
                MOVE_SCREEN_RIGHT -> 2
                ZOOM_OUT_MAP -> 1
                ZOOM_IN_MAP -> 2
                RIDE_LOG_START_OR_PAUSE -> -1
                UNSET -> -1
            }.toString()
        }

    /**
     * These defaults match DFlyActionParam values: 1 is a single click for the moves and the ride
     * log, and 2 is a long tap for the zooms.
     */
    private val actionDefaultValue: String
        get() {
            return when (this) {
                MOVE_SCREEN_LEFT -> 1
                MOVE_SCREEN_RIGHT -> 1
                ZOOM_OUT_MAP -> 2
                ZOOM_IN_MAP -> 2
                RIDE_LOG_START_OR_PAUSE -> 1
                UNSET -> -1
            }.toString()
        }

    internal fun getChannelValue(sharedPreferences: SharedPreferences): String =
        sharedPreferences.getString(channelKey, channelDefaultValue) ?: channelDefaultValue

    internal fun getActionValue(sharedPreferences: SharedPreferences): String =
        sharedPreferences.getString(actionKey, actionDefaultValue) ?: actionDefaultValue

    internal fun putValues(editor: SharedPreferences.Editor, channelValue: String, actionValue: String) {
        // UNSET uses the same key for both, so its action value overwrites the channel value.
        editor.putString(channelKey, channelValue)
        editor.putString(actionKey, actionValue)
    }

    companion object {
        // Map and ride log events are only offered where Gigya login is available
        val ALL_CASES: List<DFlyEventParam>
            get() {
                // Left and right moves are always offered, and UNSET always comes last.
                val values = mutableListOf(MOVE_SCREEN_LEFT, MOVE_SCREEN_RIGHT)

                if (ETubeRideApplication.instance.countryRepository.canLoginGigya) {
                    values.add(ZOOM_OUT_MAP)
                    values.add(ZOOM_IN_MAP)
                    values.add(RIDE_LOG_START_OR_PAUSE)
                }
                values.add(UNSET)
                return values
            }
    }
}
