/*
 * Creates the description for developer field 1, "front_gear_shift_count", under index 1 with base
 * type code 132. It sets no units and is built fresh on every call.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionFrontGearShiftCountDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 1
            fitBaseTypeId = 132
            setFieldName(0, "front_gear_shift_count")
        }
    }
}
