/*
 * Names camera states, each with an integer code, and maps each state to its tracking or north
 * counterpart.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class CameraModeState(val cameraMode: Int) {
    TRACKING(24),
    NORTH_TRACKING(36),
    NORTH_FREE(8),
    COMPASS_FREE(8);

    fun isTracking(): Boolean {
        return listOf(TRACKING, NORTH_TRACKING).contains(this)
    }

    fun getTrackingCameraMode(): CameraModeState {
        return when (this@CameraModeState) {
            NORTH_FREE -> NORTH_TRACKING
            COMPASS_FREE -> TRACKING
            else -> this@CameraModeState
        }
    }

    fun getNorthCameraMode(): CameraModeState {
        return if (isTracking()) NORTH_TRACKING else NORTH_FREE
    }

    companion object {
        /**
         * NORTH_FREE and COMPASS_FREE share code 8, so 8 always yields NORTH_FREE, the first
         * declared; an unknown code throws IllegalArgumentException.
         */
        fun castCameraMode(cameraMode: Int): CameraModeState {
            return values().firstOrNull { it.cameraMode == cameraMode }
                ?: throw IllegalArgumentException()
        }
    }
}
