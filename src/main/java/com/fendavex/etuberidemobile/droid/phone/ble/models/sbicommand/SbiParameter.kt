package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Parameter of a request to connected SBI.
 */
interface SbiParameter {
    val value: Byte

    /**
     * The five command parameter bytes: the value, then zero padding.
     */
    fun create(): ByteArray = byteArrayOf(value, 0x00, 0x00, 0x00, 0x00)
}
