package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Model for distance reset request to connected SBI.
 */
internal class ResetSbiCommand(parameter: Parameter): SbiCommand(parameter) {
    enum class Parameter(override val value: Byte): SbiParameter {
        /**
         * Only one reset kind exists, and its value is 0x01, not zero.
         */
        TRAVELING_DISTANCE_RESET(0x01)
    }

    override val operationCode = SbiOperationCode.REQUEST_TO_RESET
}
