package com.fendavex.etuberidemobile.droid.phone.models

/**
 * Each call creates a new speed measure.
 */
internal object SpeedMeasureProvider : Function0<CscSpeedMeasure> {
    override fun invoke(): CscSpeedMeasure = CscSpeedMeasure()
}
