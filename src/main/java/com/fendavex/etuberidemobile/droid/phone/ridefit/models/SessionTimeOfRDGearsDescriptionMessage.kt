/*
 * Builds a new FIT developer field description on each call, declaring field 8 of developer data
 * index 1 as time_of_rd_gears in seconds.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionTimeOfRDGearsDescriptionMessage:()->FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 8
        fieldDesc.fitBaseTypeId = 136
        fieldDesc.setFieldName(0, "time_of_rd_gears")
        // The unit is stored as text beside the name at the same index.
        fieldDesc.setUnits(0, "s")
        return fieldDesc
    }
}
