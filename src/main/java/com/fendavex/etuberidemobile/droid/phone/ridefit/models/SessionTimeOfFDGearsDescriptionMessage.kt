/*
 * Builds a new FIT developer field description on each call, declaring field 6 of developer data
 * index 1 as time_of_fd_gears in seconds.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionTimeOfFDGearsDescriptionMessage:()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        // Field numbers under one developer data index must not repeat.
        fieldDesc.fieldDefinitionNumber = 6
        fieldDesc.fitBaseTypeId = 136
        fieldDesc.setFieldName(0, "time_of_fd_gears")
        fieldDesc.setUnits(0, "s")
        return fieldDesc
    }
}
