/*
 * Builds a new FIT developer field description on each call, declaring field 32 under developer
 * data index 1, named "distance_of_profile_1_assist_modes".
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object DistanceOfAssistProfile1Message : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 32
            fitBaseTypeId = 136
            setFieldName(0, "distance_of_profile_1_assist_modes")
        }
    }
}
