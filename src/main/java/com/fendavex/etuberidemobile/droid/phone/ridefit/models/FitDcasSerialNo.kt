/*
 * Holds a serial number as hex text plus its parsed bytes, and derives 64-bit and 32-bit numbers
 * from those bytes.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.extensions.toBytesFromHexString
import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.ByteOrder
import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.toLong

data class FitDcasSerialNo(val hexString: String, val serialBytes: ByteArray) {
    /**
     * Left-pads with zeros to eight bytes, then reads big-endian, so bytes 01 02 give 258; more
     * than eight bytes makes the pad size negative and throws.
     */
    val uint64: Long = (ByteArray(8 - serialBytes.size) + serialBytes).toLong(byteOrder = ByteOrder.BIG_ENDIAN)
    /**
     * Keeps only the low 32 bits of uint64.
     */
    val uint32: Int = uint64.toInt()

    constructor(hexString: String) : this(hexString, hexString.toBytesFromHexString()) {}

    override fun toString(): String ="hexString=$hexString, serialBytes=${serialBytes.toList()}"

    /**
     * Compares array contents, since default data class equality compares ByteArray references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FitDcasSerialNo) return false

        if (hexString != other.hexString) return false
        if (!serialBytes.contentEquals(other.serialBytes)) return false

        return true
    }

    override fun hashCode(): Int = 31 * hexString.hashCode() + serialBytes.contentHashCode()
}
