/*
 * Describes developer field 17, "left_maximum_power", in "watts" under index 1. Because the object
 * is a function, it can be passed wherever a builder lambda is expected.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionLeftMaximumPowerDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 17
            fitBaseTypeId = 132
            setFieldName(0, "left_maximum_power")
            setUnits(0, "watts")
        }
    }
}
