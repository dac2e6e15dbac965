/*
 * Works out a fit assist type from repeated STEPS profile readings, using a three-state machine.
 * The first profile reading fixes the type: PROFILE_1 or PROFILE_2 gives
 * ASSIST_PROFILE_BOTH_BASIC, and NO_INFORMATION gives TRADITIONAL. A later reading that
 * contradicts it moves to INVALID. Callers feed each reading to detect and then read state and
 * assistType. Other bike genres and null profiles leave everything unchanged.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType.STEPS
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName.ProfileNo
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitAssistType

class FitAssistTypeDetector {

    /**
     * These two change only together, inside detect. assistType is null exactly when the state is
     * UNACQUIRED or INVALID.
     */
    private var _assistType: FitAssistType? = null
    private var _state: State = State.UNACQUIRED

    val assistType: FitAssistType?
        get() = _assistType

    val state: State
        get() = _state

    enum class State(internal val id: Int) {
        UNACQUIRED(0),
        ACQUIRED(1),
        INVALID(2),
    }

    fun detect(bikeGenre: FendavexBikeType, profileNo: ProfileNo?) {
        when (bikeGenre) {
            STEPS -> {
                // INVALID is terminal. Nothing here leaves it, so a new detector is needed to
                // start over.
                if (profileNo == null || state == State.INVALID) return
                when (profileNo) {
                    // Example: PROFILE_1 then PROFILE_2 stays ACQUIRED with
                    // ASSIST_PROFILE_BOTH_BASIC. NO_INFORMATION then PROFILE_2 becomes INVALID
                    // with a null type.
                    ProfileNo.PROFILE_1, ProfileNo.PROFILE_2 -> {
                        when (state) {
                            State.UNACQUIRED -> {
                                _state = State.ACQUIRED
                                _assistType = FitAssistType.ASSIST_PROFILE_BOTH_BASIC
                            }
                            State.ACQUIRED -> {
                                when (assistType) {
                                    FitAssistType.TRADITIONAL -> {
                                        _state = State.INVALID
                                        _assistType = null
                                    }
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                                /* no-op */
                            }
                        }
                    }
                    ProfileNo.NO_INFORMATION -> {
                        when (state) {
                            State.UNACQUIRED -> {
                                _state = State.ACQUIRED
                                _assistType = FitAssistType.TRADITIONAL
                            }
                            // This mirrors the branch above. Example: PROFILE_1 then
                            // NO_INFORMATION becomes INVALID.
                            State.ACQUIRED -> {
                                when (assistType) {
                                    FitAssistType.ASSIST_PROFILE_BOTH_BASIC -> {
                                        _state = State.INVALID
                                        _assistType = null
                                    }
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                                /* no-op */
                            }
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
    }
}
