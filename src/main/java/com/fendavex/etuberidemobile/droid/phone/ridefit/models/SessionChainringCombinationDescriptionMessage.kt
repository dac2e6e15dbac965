/*
 * Produces the description for developer field 23, named "chainring_combination", with base type
 * code 2. The number 23 must not clash with any other field under index 1.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionChainringCombinationDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 23
            fitBaseTypeId = 2
            setFieldName(0, "chainring_combination")
        }
    }
}
