/*
 * Builds a new FIT developer field description on each call, declaring field 29 of developer data
 * index 1 as maintenance_alert_date.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionMaintenanceAlertDateDescriptionMessage:()->FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        val fieldDesc = FieldDescriptionMesg()
        fieldDesc.developerDataIndex = 1
        fieldDesc.fieldDefinitionNumber = 29
        // 134 is the FIT uint32 base type.
        fieldDesc.fitBaseTypeId = 134
        fieldDesc.setFieldName(0, "maintenance_alert_date")
        return fieldDesc
    }
}
