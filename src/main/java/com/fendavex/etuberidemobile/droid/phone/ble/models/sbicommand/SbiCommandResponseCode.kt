/*
 * Lists reply status bytes 0x01 through 0x05.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

enum class SbiCommandResponseCode(val code: Byte) {

    SUCCESS(0x01),

    NOT_SUPPORTED(0x02),

    INVALID_PARAMETER(0x03),

    OPERATION_FAILED(0x04),

    SEQUENCE_NUMBER_FAILED(0x05);

    companion object {
        /**
         * Any unlisted byte, such as 0x00, maps to OPERATION_FAILED and never to null.
         */
        fun fromResponseValue(value: Byte) = values().find { it.code == value } ?: OPERATION_FAILED
    }
}
