/*
 * Builds a new FIT developer field description on each call, declaring field 22 of developer data
 * index 1 as rd_maximum_adjust_level.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionRDMaximumAdjustLevelDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 22
        // Base type 1 is FIT sint8, so values range from -128 to 127.
        fieldDesc.fitBaseTypeId = 1
        fieldDesc.setFieldName(0, "rd_maximum_adjust_level")
        return fieldDesc
    }
}
