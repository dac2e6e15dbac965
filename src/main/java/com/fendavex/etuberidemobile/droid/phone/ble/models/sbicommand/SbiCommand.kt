package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Base class for all change status request to be sent to connected SBI.
 */
abstract class SbiCommand(private val parameter: SbiParameter) {
    companion object {
        private const val PARAMETER_LENGTH = 7
        private const val OPERATION_CODE_POSITION = 0
        private const val SEQUENCE_NUMBER_POSITION = 6
    }

    internal abstract val operationCode: SbiOperationCode

    /**
     * Frame is 7 bytes: [operation code, p0, p1, p2, p3, p4, sequence number].
     */
    open fun buildParameter(sequenceNumber: Byte): ByteArray {
        return parameter.create()
            .let { parameterData ->
                // construct byte array
                return kotlin.ByteArray(PARAMETER_LENGTH).apply {
                    for (index in 0 until PARAMETER_LENGTH) {
                        // Index 0 gets the operation code and index 6 the sequence number. Indices
                        // 1 to 5 read parameterData[0..4], so create() must return at least 5
                        // bytes or this throws.
                        this[index] = when (index) {
                            // operation code byte
                            // 1 byte
                            OPERATION_CODE_POSITION -> operationCode.value

                            // sequence number byte
                            // 1 byte
                            SEQUENCE_NUMBER_POSITION -> sequenceNumber

                            // command parameter bytes
                            // 5 bytes
                            else -> parameterData[index - 1]
                        }
                    }
                }
            }
    }
}
