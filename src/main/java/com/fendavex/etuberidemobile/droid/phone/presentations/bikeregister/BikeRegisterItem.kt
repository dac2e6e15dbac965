/*
 * Models one bike register list row, deriving its title and centre-title flag from its BLE device
 * or saved bike.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeregister

import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.models.MyBike

data class BikeRegisterItem(
    val type: BikeRegisterViewType,
    val bleDevice: BleDevice? = null,
    val myBike: MyBike? = null,
    val isBikeRegistered: Boolean = false,
    val batteryLevel: Int? = null,
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy.
     */
    var localName: String? = null

    val title: String?
        get() {
            return when (type) {
                // Falls back from the local name to the device name, then to its address.
                BikeRegisterViewType.WIRELESS_UNIT -> localName ?: bleDevice?.name ?: bleDevice?.address
                BikeRegisterViewType.MY_BIKE -> myBike?.nickname

                else -> null
            }
        }

    val shouldShowCenterTitle: Boolean
        get() {
            // True unless a serial suffix exists with no bike attached.
            return serialNoSuffix == null || myBike != null
        }

    val serialNoSuffix: String? get() = bleDevice?.serialNOSuffix
}
