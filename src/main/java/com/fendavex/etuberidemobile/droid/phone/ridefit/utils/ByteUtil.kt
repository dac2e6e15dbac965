/*
 * Decodes fixed-width integers from a byte array at an offset in either byte order; each reader
 * puts the bytes most significant first, then folds them in with shifts.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.utils

import com.fendavex.etuberidemobile.droid.phone.extensions.subArray

/*
 * バイトから8バイトの数値（long）を取り出します。
 */
fun ByteArray.toLong(position: Int = 0, byteOrder: ByteOrder = ByteOrder.LITTLE_ENDIAN): Long {
    val list = when (byteOrder) {
        // Reversing puts the most significant byte first, so one loop below serves both orders.
        ByteOrder.LITTLE_ENDIAN -> subArray(fromIndex = position, toIndex = position + 8).reversed()
        ByteOrder.BIG_ENDIAN -> subArray(fromIndex = position, toIndex = position + 8).toList()
    }
    var result: Long = 0
    for (i in 0 until 8) {
        result = result shl 8
        // Masking with 0xFF stops a negative Byte from sign-extending, so byte -1 adds 255, not
        // -1.
        result += list[i].toLong() and 0xFF
    }
    return result
}

/*
 * バイトから4バイトの符号なし数値（Long）を取り出します。
 */
fun ByteArray.toUInt(position: Int = 0, byteOrder: ByteOrder = ByteOrder.LITTLE_ENDIAN): Long {
    val list = when (byteOrder) {
        ByteOrder.LITTLE_ENDIAN -> subArray(fromIndex = position, toIndex = position + 4).reversed()
        ByteOrder.BIG_ENDIAN -> subArray(fromIndex = position, toIndex = position + 4).toList()
    }
    // A Long holds the result so values above Int.MAX_VALUE, such as bytes FF FF FF FF giving
    // 4294967295, stay positive.
    var result: Long = 0
    for (i in 0 until 4) {
        result = result shl 8
        result += list[i].toInt() and 0xFF
    }
    return result
}

/*
 * バイトから2バイトの数値（Short）を取り出します。
 */
fun ByteArray.toShort(position: Int = 0, byteOrder: ByteOrder = ByteOrder.LITTLE_ENDIAN): Short {
    val list = when (byteOrder) {
        // Example: bytes 01 02 in little-endian become [02, 01], giving 0x0201 = 513.
        ByteOrder.LITTLE_ENDIAN -> subArray(fromIndex = position, toIndex = position + 2).reversed()
        ByteOrder.BIG_ENDIAN -> subArray(fromIndex = position, toIndex = position + 2).toList()
    }
    var result: Int = 0
    for (i in 0 until 2) {
        result = result shl 8
        result += list[i].toInt() and 0xFF
    }
    // Narrowing to Short keeps the low 16 bits, so 0xFFFF becomes -1.
    return result.toShort()
}

/*
 * バイトから2バイトの符号なし数値（Int）を取り出します。
 */
fun ByteArray.toUShort(
    position: Int = 0,
    byteOrder: ByteOrder = ByteOrder.LITTLE_ENDIAN
): Int =
    toShort(position, byteOrder).toInt() and 0xFFFF
