/*
 * Builds a new FIT developer field description on each call, declaring field 27 of developer data
 * index 1 as traveling_distance.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionTravelingDistanceDescriptionMessage:()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 27
        // 134 is FIT uint32, and no units are set for this field.
        fieldDesc.fitBaseTypeId = 134
        fieldDesc.setFieldName(0, "traveling_distance")
        return fieldDesc
    }
}
