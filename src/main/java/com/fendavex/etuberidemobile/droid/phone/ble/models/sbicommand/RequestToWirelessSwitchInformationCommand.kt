package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Model to request wireless switch information.
 */
internal class RequestToWirelessSwitchInformationCommand: SbiCommand(Parameter) {

    /**
     * Only satisfies the base constructor, since buildParameter is overridden below.
     */
    private companion object Parameter: SbiParameter {
        override val value: Byte = 0x00
    }

    override val operationCode = SbiOperationCode.REQUEST_TO_WIRELESS_SWITCH_INFORMATION

    /**
     * The frame is the single operation code byte 0x12, with no sequence number or parameter
     * bytes.
     */
    override fun buildParameter(sequenceNumber: Byte): ByteArray {
        // construct byte array
        return kotlin.ByteArray(1)
            .also { parameters ->
                // operation code byte
                // 1 byte
                parameters[0] = operationCode.value
            }
    }
}
