/*
 * Decodes a raw byte array into an immutable snapshot of front and rear derailleur state. The
 * companion invoke does all the byte decoding, so callers can write Di2GearsData(bytes) as if it
 * were a constructor. Byte 0 is never read. Bytes 1 to 12 map one per field, and bytes 13 to 16
 * hold two 16-bit pattern codes. The two pattern properties convert those codes into model types
 * each time they are read.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.ChainringPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.SprocketPattern
import com.fendavex.etuberidemobile.droid.phone.models.GearPosition

data class Di2GearsData(
    val shiftingMode: Int,
    val gearShiftingIntervalForMultiShifting: Int,
    val fdGearPosition: GearPosition,
    val fdMaximumGearPosition: GearPosition,
    val rdGearPosition: GearPosition,
    val rdMaximumGearPosition: GearPosition,
    val fdAdjustLevel: Int,
    val fdMinimumAdjustLevel: Int,
    val fdMaximumAdjustLevel: Int,
    val rdAdjustLevel: Int,
    val rdMinimumAdjustLevel: Int,
    val rdMaximumAdjustLevel: Int,
    val theNumberOfChainringsPattern: Short,
    val theNumberOfSprocketsPattern: Short
) {
    /**
     * Sentinel values as they appear after decoding. The mode and interval sentinels are compared
     * with unsigned values, and the adjust level sentinel with signed ones.
     */
    companion object {
        const val SHIFTING_MODE_VALUE_MANUAL_SHIFTING: Int = 0x00
        const val SHIFTING_MODE_VALUE_ADJUST_MODE: Int = 0x01
        const val SHIFTING_MODE_VALUE_AUTO_SHIFTING_MODE: Int = 0x02
        const val SHIFTING_MODE_VALUE_RD_PROTECTION_REST_MODE: Int = 0x03
        const val SHIFTING_MODE_SYNCHRONIZED_1: Int = 0x05
        const val SHIFTING_MODE_SYNCHRONIZED_2: Int = 0x06
        const val SHIFTING_MODE_VALUE_NO_INFORMATION: Int = 0xFF
        const val GEAR_SHIFTING_INTERVAL_NO_INFORMATION: Int = 0xFF
        const val DERAILLEUR_ADJUST_LEVEL_VALUE_NO_INFORMATION: Int = -128

        @JvmStatic
        operator fun invoke(data: ByteArray): Di2GearsData {
            // Masking with 0xff reads the byte as unsigned, so 0xFF becomes 255 and can equal the
            // NO_INFORMATION constants; without the mask it would be -1. The array must hold at
            // least 17 bytes, or indexing past the end throws.
            val shiftMode = data[1].toInt() and 0xff
            val gearShiftingIntervalForMultiShifting = data[2].toInt() and 0xff
            val frontDerailleurGearPosition = GearPosition(data[3].toInt() and 0xff)
            val frontDerailleurMaximumGearPosition = GearPosition(data[4].toInt() and 0xff)
            val rearDerailleurGearPosition = GearPosition(data[5].toInt() and 0xff)
            val rearDerailleurMaximumGearPosition = GearPosition(data[6].toInt() and 0xff)
            // Adjust levels are left signed with no mask, so 0xFE reads as -2 and 0x80 as -128,
            // which is the adjust level no-information value.
            val frontDerailleurAdjustmentLevel: Int = data[7].toInt()
            val frontDerailleurMinimumAdjustmentLevel: Int = data[8].toInt()
            val frontDerailleurMaximumAdjustmentLevel: Int = data[9].toInt()
            val rearDerailleurAdjustmentLevel: Int = data[10].toInt()
            val rearDerailleurMinimumAdjustmentLevel: Int = data[11].toInt()
            val rearDerailleurMaximumAdjustmentLevel: Int = data[12].toInt()
            // little-endian 16-bit values
            val theNumberOfChainringsPattern: Short =
                (((data[14].toInt() and 0xff) shl 8) + (data[13].toInt() and 0xff)).toShort()
            // The high byte is shifted left by 8 and added to the low byte. For example, 0x02 at
            // index 15 and 0x01 at index 16 give 0x0102, which is 258. toShort turns results above
            // 0x7FFF into negative values.
            val theNumberOfSprocketsPattern: Short =
                (((data[16].toInt() and 0xff) shl 8) + (data[15].toInt() and 0xff)).toShort()

            return Di2GearsData(
                shiftingMode = shiftMode,
                gearShiftingIntervalForMultiShifting = gearShiftingIntervalForMultiShifting,
                frontDerailleurGearPosition,
                frontDerailleurMaximumGearPosition,
                rearDerailleurGearPosition,
                rearDerailleurMaximumGearPosition,
                frontDerailleurAdjustmentLevel,
                frontDerailleurMinimumAdjustmentLevel,
                frontDerailleurMaximumAdjustmentLevel,
                rearDerailleurAdjustmentLevel,
                rearDerailleurMinimumAdjustmentLevel,
                rearDerailleurMaximumAdjustmentLevel,
                theNumberOfChainringsPattern,
                theNumberOfSprocketsPattern,
            )
        }
    }

    /**
     * Computed through fromValue on every read rather than stored, so it always follows the raw
     * code.
     */
    val chainringPattern: ChainringPattern
        get() {
            return ChainringPattern.fromValue(theNumberOfChainringsPattern)
        }

    val sprocketPattern: SprocketPattern
        get() {
            return SprocketPattern.fromValue(theNumberOfSprocketsPattern)
        }
}
