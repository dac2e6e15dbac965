/*
 * Maps a one-byte bike type code to a constant, falling back to NO_INFORMATION.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import kotlin.experimental.and

enum class FendavexBikeType(val value: Short) {
    DI2(0),
    STEPS(1),
    NO_INFORMATION(0xff.toShort());

    companion object {
        fun from(value: Byte): FendavexBikeType {
            for (t in values()) {
                // Masking with 0xff reads the byte as unsigned, so -1 becomes 255 and matches
                // NO_INFORMATION.
                if ((value.toShort() and 0xff.toShort()) == t.value) {
                    return t
                }
            }
            return NO_INFORMATION
        }
    }
}
