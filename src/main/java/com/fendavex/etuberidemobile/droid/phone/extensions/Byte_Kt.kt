/*
 * Byte bit operations that widen to Int and narrow back; toUInt gives 0 to 255.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

infix fun Byte.shr(bitCount: Int): Byte {
    return (toInt() shr bitCount).toByte()
}

infix fun Byte.and(other: Byte): Byte {
    return (this.toInt() and other.toInt()).toByte()
}

fun Byte.toUInt(): Int {
    return this.toInt() and 0xFF
}
