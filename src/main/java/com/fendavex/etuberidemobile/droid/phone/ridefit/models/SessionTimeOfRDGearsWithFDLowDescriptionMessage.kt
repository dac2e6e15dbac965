/*
 * Builds a new FIT developer field description on each call, declaring field 10 of developer data
 * index 1 as time_of_rd_gears_with_fd_low in seconds.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionTimeOfRDGearsWithFDLowDescriptionMessage:()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 10
        // Base type 136 is FIT float32, so the seconds value can hold fractions.
        fieldDesc.fitBaseTypeId = 136
        fieldDesc.setFieldName(0, "time_of_rd_gears_with_fd_low")
        fieldDesc.setUnits(0, "s")
        return fieldDesc
    }
}
