/*
 * Builds the description for developer field 21, "fd_maximum_adjust_level", under developer data
 * index 1. It is the only description here that uses base type code 1.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionFDMaximumAdjustLevelDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 21
            fitBaseTypeId = 1
            setFieldName(0, "fd_maximum_adjust_level")
        }
    }
}
