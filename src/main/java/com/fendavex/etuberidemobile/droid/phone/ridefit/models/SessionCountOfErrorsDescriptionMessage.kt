/*
 * Creates the description for developer field 4, "count_of_errors". It must be written before any
 * record that carries this field, so decoders know how to read it.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionCountOfErrorsDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 4
            fitBaseTypeId = 134
            setFieldName(0, "count_of_errors")
        }
    }
}
