/*
 * Builds a new FIT developer field description on each call, declaring field 35 of developer data
 * index 1 as time_of_profile_2_assist_modes.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object TimeOfAssistProfile2Message :()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        // Field 35 must differ from every other field number declared under index 1.
        fieldDesc.fieldDefinitionNumber = 35
        fieldDesc.fitBaseTypeId = 136
        fieldDesc.setFieldName(0, "time_of_profile_2_assist_modes")
        return fieldDesc
    }
}
