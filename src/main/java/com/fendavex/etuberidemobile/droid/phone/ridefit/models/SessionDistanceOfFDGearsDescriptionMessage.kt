/*
 * Builds the description of developer field 5 under developer data index 1. It gives the field the
 * name "distance_of_fd_gears", base type code 136 and the unit "m".
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionDistanceOfFDGearsDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 5
            fitBaseTypeId = 136
            setFieldName(0, "distance_of_fd_gears")
            setUnits(0, "m")
        }
    }
}
