/*
 * Describes developer field 31, "assist_type". Its developer data index 1 has to match a developer
 * data id message written earlier in the same FIT output.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionAssistTypeDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 31
            fitBaseTypeId = 2
            setFieldName(0, "assist_type")
        }
    }
}
