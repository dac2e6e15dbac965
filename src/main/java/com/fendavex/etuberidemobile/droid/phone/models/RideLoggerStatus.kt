/*
 * Models the ride logger's four states and answers state queries through exhaustive when
 * expressions, so adding a state forces every query to be updated.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class RideLoggerStatus {
    RECORDING,
    PAUSED,
    STOPPED,
    AUTO_PAUSED;

    /**
     * AUTO_PAUSED counts as working, like RECORDING, while a manual PAUSED does not.
     */
    fun isWorking(): Boolean {
        return when (this) {
            RECORDING -> true
            PAUSED -> false
            STOPPED -> false
            AUTO_PAUSED -> true
        }
    }

    fun isPausingOrAutoPausing(): Boolean {
        return when (this) {
            RECORDING -> false
            PAUSED -> true
            STOPPED -> false
            AUTO_PAUSED -> true
        }
    }

    fun isRecording(): Boolean {
        return when (this) {
            RECORDING -> true
            PAUSED -> false
            STOPPED -> false
            AUTO_PAUSED -> false
        }
    }

    fun isStopped(): Boolean {
        return when (this) {
            RECORDING -> false
            PAUSED -> false
            STOPPED -> true
            AUTO_PAUSED -> false
        }
    }
}
