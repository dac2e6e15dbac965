/*
 * Builds a new FIT developer field description on each call, declaring field 16 of developer data
 * index 1 as right_average_power in watts.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionRightAveragePowerDescriptionMessage:()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 16
        fieldDesc.fitBaseTypeId = 132
        fieldDesc.setFieldName(0, "right_average_power")
        // Index 0 pairs this unit with the name set at index 0.
        fieldDesc.setUnits(0, "watts")
        return fieldDesc
    }
}
