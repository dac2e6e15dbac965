/*
 * Maps a feature bit field to its synchronized shifting type, and records whether that type can
 * shift in sync.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

enum class FendavexFeature(val value: Long, val canSynchronizedShift: Boolean) {
    SYNCHRONIZED_SHIFTING_FOR_MTB(1, true),
    SYNCHRONIZED_SHIFTING_FOR_ROAD(2, true),
    NO_INFORMATION(Long.MAX_VALUE, false);

    companion object {
        fun from(value: Long): FendavexFeature {
            // Only the lowest two bits carry the feature
            val fendavexFeature = value and 3
            // For example, 6 masks to 2 and gives SYNCHRONIZED_SHIFTING_FOR_ROAD. Both 0 and 3
            // match no entry and give NO_INFORMATION, whose value can never come out of the mask.
            return values().find { it.value == fendavexFeature } ?: NO_INFORMATION
        }
    }
}
