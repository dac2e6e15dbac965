/*
 * Byte order choice passed to the integer readers to decode multibyte values.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.utils

enum class ByteOrder {
    LITTLE_ENDIAN, BIG_ENDIAN
}
