package com.fendavex.etuberidemobile.droid.phone.models

/**
 * Each call creates a new cadence measure.
 */
internal object CadenceMeasureProvider : Function0<CscCadenceMeasure> {
    override fun invoke(): CscCadenceMeasure = CscCadenceMeasure()
}
