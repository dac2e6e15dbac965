/*
 * Builds a new FIT developer field description on each call, declaring field 2 of developer data
 * index 1 as rear_gear_shift_count.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionRearGearShiftCountDescriptionMessage:()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 2
        // 132 is FIT uint16, so counts above 65535 cannot be stored.
        fieldDesc.fitBaseTypeId = 132
        fieldDesc.setFieldName(0, "rear_gear_shift_count")
        return fieldDesc
    }
}
