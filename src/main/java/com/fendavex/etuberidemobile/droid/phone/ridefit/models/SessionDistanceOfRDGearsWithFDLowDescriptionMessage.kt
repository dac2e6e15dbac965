/*
 * Declares developer field 9, "distance_of_rd_gears_with_fd_low", under index 1 with the unit "m".
 * Its FD-top counterpart uses field 11, so the two numbers stay distinct.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionDistanceOfRDGearsWithFDLowDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 9
            fitBaseTypeId = 136
            setFieldName(0, "distance_of_rd_gears_with_fd_low")
            setUnits(0, "m")
        }
    }
}
