/*
 * Builds a new FIT developer field description on each call, declaring field 15 of developer data
 * index 1 as right_maximum_power in watts.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionRightMaximumPowerDescriptionMessage:()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 15
        // 132 is FIT uint16, so power stays within 0 to 65535 watts.
        fieldDesc.fitBaseTypeId = 132
        fieldDesc.setFieldName(0, "right_maximum_power")
        fieldDesc.setUnits(0, "watts")
        return fieldDesc
    }
}
