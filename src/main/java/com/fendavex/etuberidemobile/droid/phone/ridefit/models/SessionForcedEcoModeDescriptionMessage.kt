/*
 * Describes developer field 30, "forced_eco_mode", under developer data index 1 with base type
 * code 2. No units are set for it.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionForcedEcoModeDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 30
            fitBaseTypeId = 2
            setFieldName(0, "forced_eco_mode")
        }
    }
}
