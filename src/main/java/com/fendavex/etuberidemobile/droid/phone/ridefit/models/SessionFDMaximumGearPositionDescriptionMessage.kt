/*
 * Builds the description for developer field 20, "fd_maximum_gear_position", with base type code
 * 2. Each call allocates a new message, so callers share no state.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionFDMaximumGearPositionDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 20
            fitBaseTypeId = 2
            setFieldName(0, "fd_maximum_gear_position")
        }
    }
}
