package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Model for assist profile name request to connected SBI.
 */
internal class AssistProfileSbiCommand: SbiCommand(Parameter) {

    /**
     * Only satisfies the base constructor, since buildParameter is overridden below.
     */
    private companion object Parameter: SbiParameter {
        override val value: Byte = 0x00
    }

    override val operationCode = SbiOperationCode.REQUEST_TO_ASSIST_PROFILE_NAME

    /**
     * The frame is the single operation code byte 0x13, with no sequence number or parameter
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
