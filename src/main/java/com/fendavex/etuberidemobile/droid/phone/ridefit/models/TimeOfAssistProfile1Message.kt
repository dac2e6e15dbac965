/*
 * Builds a new FIT developer field description on each call, declaring field 33 of developer data
 * index 1 as time_of_profile_1_assist_modes.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object TimeOfAssistProfile1Message:()->FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 33
        // 136 is FIT float32, the same base type used for time_of_assist_modes.
        fieldDesc.fitBaseTypeId = 136
        fieldDesc.setFieldName(0, "time_of_profile_1_assist_modes")
        return fieldDesc
    }
}
