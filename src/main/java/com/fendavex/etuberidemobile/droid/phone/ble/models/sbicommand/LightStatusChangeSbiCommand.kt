package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Model for light status change request to connected SBI.
 */
internal class LightStatusChangeSbiCommand(parameter: Parameter): SbiCommand(parameter) {
    enum class Parameter(override val value: Byte): SbiParameter {
        /**
         * OFF is 0x01 and ON is 0x02; zero is not a valid value.
         */
        OFF(0x01),
        ON(0x02)
    }

    override val operationCode = SbiOperationCode.REQUEST_TO_CHANGE_LIGHT_STATUS
}
