/*
 * Builds a new FIT developer field description on each call, declaring field 25 of developer data
 * index 1 as traveling_time.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionTravelingTimeDescriptionMessage :()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        // Creating a new message on each call means callers never share one mutable instance.
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 25
        fieldDesc.fitBaseTypeId = 134
        fieldDesc.setFieldName(0, "traveling_time")
        return fieldDesc
    }
}
