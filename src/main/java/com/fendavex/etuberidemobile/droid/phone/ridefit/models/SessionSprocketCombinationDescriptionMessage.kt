/*
 * Builds a new FIT developer field description on each call, declaring field 24 of developer data
 * index 1 as sprocket_combination.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionSprocketCombinationDescriptionMessage:()-> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        // This index must equal that of the DeveloperDataIdMesg this description belongs to.
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 24
        fieldDesc.fitBaseTypeId = 2
        fieldDesc.setFieldName(0, "sprocket_combination")
        return fieldDesc
    }
}
