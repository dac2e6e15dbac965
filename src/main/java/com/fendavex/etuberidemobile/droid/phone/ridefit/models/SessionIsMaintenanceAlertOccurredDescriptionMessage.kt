/*
 * Describes developer field 28, "is_maintenance_alert_occurred", under index 1. Values written to
 * this field must fit the base type code 2 declared here.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.FieldDescriptionMesg

internal object SessionIsMaintenanceAlertOccurredDescriptionMessage : () -> FieldDescriptionMesg {
    override fun invoke(): FieldDescriptionMesg {
        return FieldDescriptionMesg().apply {
            setDeveloperDataIndex(1)
            fieldDefinitionNumber = 28
            fitBaseTypeId = 2
            setFieldName(0, "is_maintenance_alert_occurred")
        }
    }
}
