/*
 * Maps the first byte of a sensor location value to a constant numbered 0 to 16.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

enum class SensorLocation(val value: Byte) {
    OTHER(0),
    TOP_OF_SHOE(1),
    IN_SHOE(2),
    HIP(3),
    FRONT_WHEEL(4),
    LEFT_CRANK(5),
    RIGHT_CRANK(6),
    LEFT_PEDAL(7),
    RIGHT_PEDAL(8),
    FRONT_HUB(9),
    REAR_DROPOUT(10),
    CHAINSTAY(11),
    REAR_WHEEL(12),
    REAR_HUB(13),
    CHEST(14),
    SPIDER(15),
    CHAIN_RING(16);

    companion object {
        fun fromCharacteristicValue(characteristicValue: ByteArray?): SensorLocation? {
            if(characteristicValue == null) {
                return null
            }
            // Only the first byte is read; null, an empty array or a byte outside 0 to 16, such as
            // 17, all give null rather than OTHER.
            val value = characteristicValue.firstOrNull() ?: return null
            for (sensorLocation in SensorLocation.values()) {
                if (sensorLocation.value == value) {
                    return sensorLocation
                }
            }
            return null
        }
    }
}
