package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasure

/**
 * Each call creates a new power measure.
 */
internal object PowerMeasureProvider : Function0<CPMeasure> {
    override fun invoke(): CPMeasure = CPMeasure()
}
