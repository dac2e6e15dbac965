/*
 * Describes developer field 13, "distance_of_assist_modes", with base type code 136. Unlike the
 * descriptions that set no units, it attaches the unit "m" at slot 0.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionDistanceOfAssistModesDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 13
            fitBaseTypeId = 136
            setFieldName(0, "distance_of_assist_modes")
            setUnits(0, "m")
        }
    }
}
