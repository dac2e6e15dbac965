/*
 * Builds a new FIT developer field description on each call, declaring field 19 of developer data
 * index 1 as rd_maximum_gear_position.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionRDMaximumGearPositionDescriptionMessage:()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 19
        // Base type 2 is FIT uint8, so values range from 0 to 255.
        fieldDesc.fitBaseTypeId = 2
        fieldDesc.setFieldName(0, "rd_maximum_gear_position")
        return fieldDesc
    }
}
