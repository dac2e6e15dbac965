package com.fendavex.etuberidemobile.droid.phone.ridefit.extensions

import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.ByteOrder

import java.math.BigInteger

/**
 * Empty or odd-length input yields an empty array. Otherwise the output is always 8 big-endian bytes:
 * "0102" ends in 01 02, and longer input keeps only its low 64 bits.
 */
fun String.toBytesFromHexString() = if (this.isEmpty() || this.length % 2 != 0)
{
    ByteArray(0)
}
else if(this.length % 2 == 0)
{
    BigInteger(this, 16)
        .toLong()
        .toBytes(ByteOrder.BIG_ENDIAN)
}
else{
    ByteArray(0)
}
