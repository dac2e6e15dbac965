/*
 * Builds a new FIT developer field description on each call, declaring field 14 of developer data
 * index 1 as time_of_assist_modes.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionTimeOfAssistModesDescriptionMessage:()->FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 14
        // 136 is the FIT float32 base type.
        fieldDesc.fitBaseTypeId = 136
        fieldDesc.setFieldName(0, "time_of_assist_modes")
        return fieldDesc
    }
}
