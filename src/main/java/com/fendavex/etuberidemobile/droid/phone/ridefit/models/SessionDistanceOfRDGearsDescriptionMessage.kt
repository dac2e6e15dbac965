/*
 * Returns a new description for developer field 7, "distance_of_rd_gears", in "m". Its base type
 * code, 136, matches the other per-gear distance descriptions.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionDistanceOfRDGearsDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 7
            fitBaseTypeId = 136
            setFieldName(0, "distance_of_rd_gears")
            setUnits(0, "m")
        }
    }
}
