/*
 * Describes developer field 18, "left_average_power", with the unit "watts" at slot 0. It shares
 * base type code 132 with field 17, "left_maximum_power".
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionLeftAveragePowerDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 18
            fitBaseTypeId = 132
            setFieldName(0, "left_average_power")
            setUnits(0, "watts")
        }
    }
}
