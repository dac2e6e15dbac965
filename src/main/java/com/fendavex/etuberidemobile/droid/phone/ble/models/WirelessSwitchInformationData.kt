/*
 * Splits one switch-information packet into four switches. Bytes 1 to 4 hold the definitions, and
 * byte 5 packs all four battery fields.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

data class WirelessSwitchInformationData(
    val switch1: WirelessSwitch,
    val switch2: WirelessSwitch,
    val switch3: WirelessSwitch,
    val switch4: WirelessSwitch
) {
    val switches: List<WirelessSwitch> = listOf(switch1, switch2, switch3, switch4)


    companion object {
        @JvmStatic
        operator fun invoke(data: ByteArray):WirelessSwitchInformationData {
            // Needs at least six bytes, and byte 0 is not read; offsets 0, 2, 4 and 6 pick each
            // switch's two battery bits.
            val batteryLevel = data[5]
            return WirelessSwitchInformationData(
                WirelessSwitch(data[1], batteryLevel, 0),
                WirelessSwitch(data[2], batteryLevel, 2),
                WirelessSwitch(data[3], batteryLevel, 4),
                WirelessSwitch(data[4], batteryLevel, 6),
            )
        }
    }
}
