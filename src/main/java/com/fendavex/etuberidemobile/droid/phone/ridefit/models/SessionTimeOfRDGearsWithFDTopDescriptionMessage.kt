/*
 * Builds a new FIT developer field description on each call, declaring field 12 of developer data
 * index 1 as time_of_rd_gears_with_fd_top in seconds.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionTimeOfRDGearsWithFDTopDescriptionMessage:()->FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        // Ties this field to the developer data ID message that carries index 1.
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 12
        fieldDesc.fitBaseTypeId = 136
        fieldDesc.setFieldName(0, "time_of_rd_gears_with_fd_top")
        fieldDesc.setUnits(0, "s")
        return fieldDesc
    }
}
