/*
 * Pairs one of six assist mode parameter bytes with the assist mode operation code, for the base
 * command to pack with a sequence number.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand

/**
 * Model for assist mode change request to connected SBI.
 */
internal class AssistModeChangeSbiCommand(parameter: Parameter): SbiCommand(parameter) {
    enum class Parameter(override val value: Byte): SbiParameter {
        OFF(0x00),
        ECO(0x01),
        LEVEL_UP(0x7E),
        LEVEL_DOWN(0x7F),
        TRAIL_OR_NORMAL(0x02),
        BOOST_OR_HIGH(0x03)
    }

    /**
     * Supplies byte 0x02 as the frame's first byte.
     */
    override val operationCode = SbiOperationCode.REQUEST_TO_CHANGE_ASSIST_MODE
}
