/*
 * Wraps an Android Bluetooth device as a bike-type BLE device and splits its name into a display
 * name and a serial number suffix. Both properties prefer the advertised name over the device's
 * own name. An 11-character name is read as 8 name characters followed by a 3-character suffix.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothDevice

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType

class FendavexBleDevice(
    device: BluetoothDevice,
    private val advertisePacketDeviceName: String? = null
) : AndroidBleDevice(device, BleType.FENDAVEX_BIKE) {
    companion object {
        private const val DEVICE_NAME_AND_SERIAL_NUMBER_LENGTH = 11
        private const val DEVICE_NAME_LAST_POSITION = 8
    }

    override val name: String
        get() {
            // When both names are null this falls back to a single space, which is returned
            // unchanged because its length is not 11.
            return (advertisePacketDeviceName ?: device.name ?: " ").let {
                if (it.length == DEVICE_NAME_AND_SERIAL_NUMBER_LENGTH) {
                    // For example, "E-BIKE  001" gives "E-BIKE" once the trailing padding is
                    // trimmed.
                    it.substring(0, DEVICE_NAME_LAST_POSITION).trim()
                } else {
                    it
                }
            }
        }

    /**
     * This uses the same name precedence as name. Any length other than 11 gives null,
     * including when neither name is known.
     */
    override val serialNOSuffix: String?
        get() {
            val advertisePacketDeviceName = advertisePacketDeviceName ?: device.name
            if (advertisePacketDeviceName != null && advertisePacketDeviceName.length == DEVICE_NAME_AND_SERIAL_NUMBER_LENGTH) {
                // This takes characters 8 to 10, so "E-BIKE  001" gives "001".
                return advertisePacketDeviceName.substring(
                    DEVICE_NAME_LAST_POSITION,
                    DEVICE_NAME_AND_SERIAL_NUMBER_LENGTH,
                )
            }
            return null
        }
}
