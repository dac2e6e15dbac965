/*
 * Each call yields a new description for developer field 3, "count_of_gear_change", under index 1.
 * It uses the same base type code, 134, as the error count.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionCountOfGearChangeDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 3
            fitBaseTypeId = 134
            setFieldName(0, "count_of_gear_change")
        }
    }
}
