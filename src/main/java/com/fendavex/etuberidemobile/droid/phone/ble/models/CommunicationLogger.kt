/*
 * Logs BLE characteristic writes and reads with the characteristic UUID and the data as
 * space-separated, two-digit uppercase hex bytes. This happens only in the DEVELOPMENT build type;
 * in any other build both methods return before formatting anything.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.config.BuildType
import com.fendavex.etuberidemobile.droid.phone.config.currentBuildType
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

object CommunicationLogger {
    private val TAG = "CommunicationLog"


    /**
     * 書込み操作時のログ出力を行う
     */
    public fun onWrite(characteristic: BleCharacteristic, writeBytes: ByteArray) {
        if (currentBuildType != BuildType.DEVELOPMENT) return

        // A negative byte prints as its unsigned value, so bytes 0x03 and -1 give "03 FF"; an
        // empty array gives an empty data string.
        val writeByteText = writeBytes.joinToString(" ") {
            String.format("%02X", it)
        }
        DebugLog.i(TAG, "write characteristic ${characteristic.uuid}, data: $writeByteText")
    }

    /**
     * 読取り操作時のログ出力を行う
     */
    public fun onRead(characteristic: BleCharacteristic, readBytes: ByteArray) {
        if (currentBuildType != BuildType.DEVELOPMENT) return

        val readByteText = readBytes.joinToString(" ") {
            String.format("%02X", it)
        }
        DebugLog.i(TAG, "read  characteristic ${characteristic.uuid}, data: $readByteText")
    }

}
