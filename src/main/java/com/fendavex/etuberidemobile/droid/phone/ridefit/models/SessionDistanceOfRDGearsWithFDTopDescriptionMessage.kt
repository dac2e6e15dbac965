/*
 * Declares developer field 11, "distance_of_rd_gears_with_fd_top", under index 1 with the unit
 * "m". Its FD-low counterpart uses field 9, so the two numbers stay distinct.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionDistanceOfRDGearsWithFDTopDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 11
            fitBaseTypeId = 136
            setFieldName(0, "distance_of_rd_gears_with_fd_top")
            setUnits(0, "m")
        }
    }
}
