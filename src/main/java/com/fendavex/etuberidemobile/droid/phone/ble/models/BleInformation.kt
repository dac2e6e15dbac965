/*
 * One flattened row per service, characteristic and property, as built by
 * BleType.createInformationList.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import java.util.UUID

data class BleInformation(val serviceUuid: UUID,
                          val characteristicUuid: UUID,
                          val property: Int,
                          val isRequired: Boolean,
                          val isRequireNotify: Boolean)
