package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Model for shift mode change request to connected SBI.
 */
internal class ShiftModeChangeSbiCommand(parameter: Parameter): SbiCommand(parameter) {
    enum class Parameter(override val value: Byte): SbiParameter {
        MANUAL_SHIFTING(0x00),
        AUTO_SHIFTING(0x02),

        /**
         * Shares 0x00 with MANUAL_SHIFTING, so the two cannot be told apart by value.
         */
        DI2_NEXT(0x00)
    }

    override val operationCode = SbiOperationCode.REQUEST_TO_CHANGE_SHIFT_MODE
}
