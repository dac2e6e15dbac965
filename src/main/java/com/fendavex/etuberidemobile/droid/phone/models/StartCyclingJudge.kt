package com.fendavex.etuberidemobile.droid.phone.models

import kotlinx.coroutines.delay

/**
 * After a three-second delay, enables RideLogger's cycling judgement and re-evaluates speed and
 * cycling state.
 */
internal suspend fun startCyclingJudge() {
    delay(3000) // wait 3 seconds

    RideLogger.shouldJudgeCycling = true

    RideLogger.updateSpeedAndIsCycling()
}
