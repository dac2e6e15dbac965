/*
 * Reads and writes how D-FLY switch inputs map to app events, keeping each event's channel and
 * action as strings in the default SharedPreferences. getSettingActionMap parses the stored
 * strings for each event into a DFlySwitchSettings and builds a reverse map from settings to
 * event. It adds the zoom and ride log events only when countryRepository.canLoginGigya is true.
 * updateChannelAndAction uses that map to find which event already holds a given channel and
 * action, resets that event to unused, then stores the new pair for the target event, so a
 * combination stays with one event at a time.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.DFlyChannelParam
import com.fendavex.etuberidemobile.droid.phone.models.DFlySwitchSettings

class DFlySwitchSettingsRepository(
    val countryRepository: CountryRepository,
    val context: Context
) {

    /**
     * Preferences shared with DFlyEventParam, whose getChannelValue, getActionValue and putValues
     * read and write the keys for each event.
     */
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Parses each event's stored channel and action with Integer.parseInt before
     * DFlyChannelParam.fromValue and DFlyActionParam.fromValue turn the numbers into parameters,
     * so a stored string that is not a number throws NumberFormatException here.
     */
    fun getSettingActionMap(): Map<DFlySwitchSettings, DFlyEventParam> {
        val mapMoveScreenRight =
            DFlySwitchSettings(
                Integer.parseInt(DFlyEventParam.MOVE_SCREEN_RIGHT.getChannelValue(sharedPreferences))
                    .let {
                        DFlyChannelParam.fromValue(
                            it
                        )
                    },
                Integer.parseInt(DFlyEventParam.MOVE_SCREEN_RIGHT.getActionValue(sharedPreferences))
                    .let {
                        DFlyActionParam.fromValue(
                            it
                        )
                    }
            )
        val mapMoveScreenLeft =
            DFlySwitchSettings(
                Integer.parseInt(DFlyEventParam.MOVE_SCREEN_LEFT.getChannelValue(sharedPreferences))
                    .let {
                        DFlyChannelParam.fromValue(
                            it
                        )
                    },
                Integer.parseInt(DFlyEventParam.MOVE_SCREEN_LEFT.getActionValue(sharedPreferences))
                    .let {
                        DFlyActionParam.fromValue(
                            it
                        )
                    }
            )

        // Keys are the settings, so two events with equal settings collapse into one entry: if
        // left and right hold the same channel and action, the later pair wins and the map keeps
        // only MOVE_SCREEN_RIGHT. Equality follows how DFlySwitchSettings defines it.
        val settingActionMap = mutableMapOf(
            mapMoveScreenLeft to DFlyEventParam.MOVE_SCREEN_LEFT,
            mapMoveScreenRight to DFlyEventParam.MOVE_SCREEN_RIGHT
        )

        if (countryRepository.canLoginGigya) {
            val zoomOutMap =
                DFlySwitchSettings(
                    Integer.parseInt(DFlyEventParam.ZOOM_OUT_MAP.getChannelValue(sharedPreferences))
                        .let {
                            DFlyChannelParam.fromValue(
                                it
                            )
                        },
                    Integer.parseInt(DFlyEventParam.ZOOM_OUT_MAP.getActionValue(sharedPreferences))
                        .let {
                            DFlyActionParam.fromValue(
                                it
                            )
                        }
                )
            val zoomInMap =
                DFlySwitchSettings(
                    Integer.parseInt(DFlyEventParam.ZOOM_IN_MAP.getChannelValue(sharedPreferences))
                        .let {
                            DFlyChannelParam.fromValue(
                                it
                            )
                        },
                    Integer.parseInt(DFlyEventParam.ZOOM_IN_MAP.getActionValue(sharedPreferences))
                        .let {
                            DFlyActionParam.fromValue(
                                it
                            )
                        }
                )

            val rideLogActionMap = DFlySwitchSettings(
                Integer.parseInt(DFlyEventParam.RIDE_LOG_START_OR_PAUSE.getChannelValue(sharedPreferences))
                    .let { DFlyChannelParam.fromValue(it) },
                Integer.parseInt(DFlyEventParam.RIDE_LOG_START_OR_PAUSE.getActionValue(sharedPreferences))
                    .let { DFlyActionParam.fromValue(it) }
            )

            // The same overwrite rule applies here: a zoom or ride log event whose settings equal
            // an earlier entry replaces that entry's event.
            settingActionMap[zoomInMap] = DFlyEventParam.ZOOM_IN_MAP
            settingActionMap[zoomOutMap] = DFlyEventParam.ZOOM_OUT_MAP
            settingActionMap[rideLogActionMap] = DFlyEventParam.RIDE_LOG_START_OR_PAUSE
        }

        return settingActionMap
    }

    /**
     * Returns an event to its unused state by writing the NO_USE channel together with the
     * SINGLE_CLICK action for it.
     */
    private fun initializeEventSettings(event: DFlyEventParam) {
        sharedPreferences.edit()
            .run {
                event.putValues(
                    this,
                    DFlyChannelParam.NO_USE.value.toString(),
                    DFlyActionParam.SINGLE_CLICK.value.toString()
                )
                apply()
            }
    }

    /**
     * Assigns a channel and action to an event after freeing that combination from whichever event
     * held it, so the lookup in getSettingActionMap keeps resolving each combination to a single
     * event.
     */
    fun updateChannelAndAction(event: DFlyEventParam, settings: DFlySwitchSettings) {
        // 同じ設定を使っているイベントを未使用に戻す
        val mutableEvent = getSettingActionMap()[settings]
        // The lookup runs before the new values are written. If the target event already had these
        // settings, it is reset and then rewritten by the edit below. When no event matches, UNSET
        // is reset instead.
        initializeEventSettings(mutableEvent ?: DFlyEventParam.UNSET)

        sharedPreferences.edit()
            .run {
                event.putValues(
                    this,
                    settings.channel.value.toString(),
                    settings.action.value.toString()
                )

                apply()
            }
    }
}
