/*
 * Returns a fresh field description each time it is invoked, so a caller may change it; it
 * declares developer field 34 under developer data index 1.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object DistanceOfAssistProfile2Message : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 34
            fitBaseTypeId = 136
            setFieldName(0, "distance_of_profile_2_assist_modes")
        }
    }
}
