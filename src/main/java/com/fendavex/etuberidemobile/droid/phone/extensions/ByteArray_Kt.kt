/*
 * Copies a half-open range of bytes and renders bytes as uppercase two-digit hex.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import java.util.Locale

fun ByteArray.subArray(fromIndex: Int, toIndex: Int): ByteArray {
    val size = toIndex - fromIndex
    return ByteArray(size) { index -> get(fromIndex + index) }
}

/**
 * For example, bytes 0x0A and -1 give "0AFF".
 */
val ByteArray.hexString: String
    get() = joinToString("") { String.format(Locale.ROOT, "%02X", it) }
