/*
 * Lists operation bytes: 0x01 to 0x04 invoke actions, 0x10 to 0x13 and 0x70 read status or
 * information, and 0x80 is the response code.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

enum class SbiOperationCode(internal val value: Byte) {
    // -- invoke action operation codes
    REQUEST_TO_CHANGE_SHIFT_MODE(0x01),
    REQUEST_TO_CHANGE_ASSIST_MODE(0x02),
    REQUEST_TO_CHANGE_LIGHT_STATUS(0x03),
    REQUEST_TO_RESET(0x04),

    // -- get status and information operation codes
    REQUEST_TO_STEPS_STATUS(0x10),
    REQUEST_TO_MTB_ADDITIONAL_INFORMATION(0x11),
    REQUEST_TO_WIRELESS_SWITCH_INFORMATION(0x12),
    REQUEST_TO_ASSIST_PROFILE_NAME(0x13),
    REQUEST_TO_DCAS_SERIAL_NUMBER(0x70),

    // -- response operation code
    RESPONSE_CODE(0x80.toByte());

    companion object {
        /**
         * Returns null for an unlisted byte, which makes the reply parser return null as well.
         */
        internal fun fromCode(code: Byte) = values().find { it.value == code }
    }
}
