/*
 * Decodes raw reply bytes, ignoring byte 0, into the operation code at byte 1, the response code
 * at byte 2 and any later option bytes, or builds an OPERATION_FAILED reply for a command.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Model for response to be received from connected SBI.
 */
data class SbiCommandResponse(val operationCode: SbiOperationCode, val responseCode: SbiCommandResponseCode, val optionValue: List<Byte>? = null) {
    companion object {

        @JvmStatic
        operator fun invoke(value: ByteArray): SbiCommandResponse? {

            // Fewer than three bytes cannot hold both codes.
            if (value.size < 3) {
                return null
            }

            // An unknown operation byte gives null, while an unknown response byte becomes
            // OPERATION_FAILED; for example [0x00, 0x02, 0x01, 0x05] gives assist mode change,
            // SUCCESS and options [0x05].
            return SbiOperationCode.fromCode(value[1])
                ?.let { operationCode ->
                    SbiCommandResponseCode.fromResponseValue(value[2])
                        .let { responseCode ->
                            // -- option value
                            // any bytes following the response code
                            val optionValue = if (value.size > 3) value.toList().subList(3, value.size) else null
                            SbiCommandResponse(operationCode = operationCode, responseCode = responseCode, optionValue = optionValue)
                        }
                }
        }

        fun getOperationFailed(command: SbiCommand) = SbiCommandResponse(
            operationCode = command.operationCode,
            responseCode = SbiCommandResponseCode.OPERATION_FAILED,
            optionValue = null
        )

    }
}
