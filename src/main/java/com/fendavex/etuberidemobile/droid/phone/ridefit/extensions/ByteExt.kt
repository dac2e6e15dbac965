/*
 * Turns Long, Int, Short and Byte values into byte arrays in a chosen byte order. Each multi-byte
 * version first builds the little-endian layout, then reverses it for big-endian.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.extensions

import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.ByteOrder

fun Long.toBytes(byteOrder: ByteOrder) =
  this
    .let {
      val num = this
      // Index i takes bits 8i to 8i+7, so 0x0102L gives 02 01 00 00 00 00 00 00.
      ByteArray(8) {
        ((num shr (it * 8)) and 0xFFL).toByte()
      }
    }.let{
      when(byteOrder){
        ByteOrder.LITTLE_ENDIAN -> it
        ByteOrder.BIG_ENDIAN -> it.reversedArray()
      }
    }

fun Int.toBytes(byteOrder: ByteOrder) =
  this
    .let {
      val num = this
      ByteArray(4) {
        ((num shr (it * 8)) and 0xFF).toByte()
      }
    }.let{
      when(byteOrder){
        ByteOrder.LITTLE_ENDIAN -> it
        ByteOrder.BIG_ENDIAN -> it.reversedArray()
      }
    }

fun Short.toBytes(byteOrder: ByteOrder) =
  this
    .let {
      // Short has no shr, so it is widened first; only the low 16 bits are read.
      val num = this.toInt()
      ByteArray(2) {
        ((num shr (it * 8)) and 0xFF).toByte()
      }
    }.let{
      when(byteOrder){
        ByteOrder.LITTLE_ENDIAN -> it
        ByteOrder.BIG_ENDIAN -> it.reversedArray()
      }
    }

// A single byte has no byte order, so byteOrder is ignored.
fun Byte.toBytes(byteOrder: ByteOrder) =
  this
    .let {byteArrayOf(it)}
