/*
 * Error kinds passed to updateError, each with a numeric code. No entry uses 0x05, and INTERNAL
 * uses 999.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

enum class BleError(val code: Int) {
    PERMISSION_DENIED(code = 0x01),
    NOT_SUPPORT_BLUETOOTH_LE(code = 0x02),
    BLUETOOTH_DISABLED(code = 0x03),
    DEVICE_NOT_PAIRING(code = 0x04),
    LOCATION_SERVICE_DISABLED(code = 0x06),
    SENSOR_DISCONNECTED(code = 0x07),
    INTERNAL(code = 999)
}
