/*
 * Builds the description for developer field 26, "cumulative_distance". The name sits at array
 * slot 0 because FIT stores field names as an array.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionCumulativeDistanceDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 26
            fitBaseTypeId = 134
            setFieldName(0, "cumulative_distance")
        }
    }
}
