/*
 * Reassembles pedaling monitor packets from one device into readings for listener. Packets are
 * routed by their first byte into three slots. When the slots hold one complete group, the
 * payloads are joined and decoded into torque, cadence, efficiency and twelve normal and twelve
 * tangent values. After normalizing, the reading is reported unless it matches the previous one.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.extensions.and
import com.fendavex.etuberidemobile.droid.phone.extensions.shr
import com.fendavex.etuberidemobile.droid.phone.extensions.subArray
import com.fendavex.etuberidemobile.droid.phone.extensions.toUInt
import com.fendavex.etuberidemobile.droid.phone.models.PedalingMonitor
import kotlin.math.abs
import kotlin.math.max

class PedalingMonitorService(val address: String) {

    companion object {
        /**
         * One zero byte, so reading index 0 never fails and never equals a header byte.
         */
        private val DUMMY_DATA: ByteArray = byteArrayOf(0x00)
    }

    var listener: PedalingMonitorServiceListener? = null
    private val dataLength: Int = 8
    private val vectorCount: Int = 12
    /**
     * 8 values of 7 bits fill exactly noRemainderLength bytes (56 bits).
     */
    private val lapLength: Int = 8
    private val noRemainderLength: Int = 7

    private var data1: ByteArray = DUMMY_DATA
    private var data2: ByteArray = DUMMY_DATA
    private var data3: ByteArray = DUMMY_DATA
    /**
     * An identical payload is not reported again. This is cleared on stop, so the first reading
     * after a stop is always sent.
     */
    private var lastData: ByteArray = byteArrayOf()

    fun onUpdatePedalingMonitor(bytes: ByteArray) {
        // Empty input throws here. Groups f0-f2, f3-f5 and f6-f8 each fill slots 1, 2 and 3 in
        // that order.
        when (bytes[0]) {
            0xf0.toByte(), 0xf3.toByte(), 0xf6.toByte() -> data1 = bytes
            0xf1.toByte(), 0xf4.toByte(), 0xf7.toByte() -> data2 = bytes
            0xf2.toByte(), 0xf5.toByte(), 0xf8.toByte() -> data3 = bytes
            // The stop marker reports a stopped monitor and falls through, but the dummy slots
            // cannot match below.
            0xf9.toByte() -> {
                data1 = DUMMY_DATA
                data2 = DUMMY_DATA
                data3 = DUMMY_DATA
                lastData = byteArrayOf()
                listener?.updatePedalingMonitor(
                    address,
                    PedalingMonitor(isStopped = true)
                )
            }
            else -> return
        }

        val data1 = data1
        val b1: Byte = data1[0]
        val b2: Byte = data2[0]
        val b3: Byte = data3[0]
        // Slots are kept after a match, so a later packet of the same group re-forms a triple with
        // the two stored ones.
        if (
            (b1 == 0xf0.toByte() && b2 == 0xf1.toByte() && b3 == 0xf2.toByte()) ||
            (b1 == 0xf3.toByte() && b2 == 0xf4.toByte() && b3 == 0xf5.toByte()) ||
            (b1 == 0xf6.toByte() && b2 == 0xf7.toByte() && b3 == 0xf8.toByte())
        ) {
            val data = data1.subArray(1, dataLength) + data2.subArray(
                1,
                dataLength
            ) + data3.subArray(1, dataLength)
            if (!data.contentEquals(lastData)) {
                lastData = data
                val monitor = PedalingMonitor(false).apply {
                    // This is a little-endian value in 1/256 units: bytes 0x00 and 0x02 give 512 /
                    // 256 = 2.0.
                    this.torque =
                        ((data[0].toUInt() + (data[1].toUInt() shl 8)).toDouble() / 256).toFloat()
                    this.cadence = data[2].toUInt().toShort()
                    // Byte.toShort sign-extends, so efficiency is signed and 0xFF gives -1.
                    this.efficiency = data[3].toShort()
                }
                val normals = MutableList(vectorCount) { 0.toDouble() }
                val normalData = data.subArray(4, 10)
                for (i in 0 until vectorCount) {
                    normals[i] = getNormal(normalData, i)
                }
                val tangents = MutableList(vectorCount) { 0.toDouble() }
                val tangentData = data.subArray(10, 21)
                val tangentUInt: IntArray =
                    tangentData.map { it.toUInt() }.toIntArray()
                for (i in 0 until vectorCount) {
                    tangents[i] = getTangent(tangentUInt, i)
                }

                val normalMax = normals.map { abs(it) }.max()!!
                val tangentMax = tangents.map { abs(it) }.max()!!
                // Normals span -7..7 and tangents -63..63, and 7 × 9 = 63. For example, a normal
                // max of 7 and a tangent max of 40 give 63, so normal 7 becomes 1.0.
                val maxValue = max(normalMax * 9, tangentMax)

                // 最大が0の場合は正規化をスキップ
                if (abs(maxValue) != 0.0) {
                    // 正規化
                    val revisedNormals = normals
                        .map { (it * 9.0 / maxValue).toFloat() }
                    monitor.normalVector = revisedNormals
                    val revisedTangents = tangents.map { (it / maxValue).toFloat() }
                    monitor.tangentVector = revisedTangents
                }
                listener?.updatePedalingMonitor(address, monitor)
            }
        }
    }

    /**
     * Even index reads the high nibble of byte index/2, and odd index reads the low nibble. Bit 3
     * is the sign, so 0x5 gives 5 and 0xA gives -2.
     */
    private fun getNormal(normals: ByteArray, index: Int): Double {
        if (index / 2 > normals.size) {
            throw IndexOutOfBoundsException("配列外の要素は取得できません。 length=${normals.size}, index=$index")
        }
        var tmp =
            normals[index / 2].let { if (index % 2 == 0) it.shr(0x04) else it.and(0x0F) }
        tmp = if (tmp and 0x08 == 0x00.toByte()) tmp and 0x07 else (-(tmp and 0x07)).toByte()
        return tmp.toDouble()
    }

    /**
     * Bit 6 is the sign and bits 0-5 the size, so 0x45 gives -5.
     */
    private fun getTangent(tangents: IntArray, index: Int): Double {
        var valueInt = captureBits(tangents, index)
        valueInt = if (valueInt and 0x40 == 0) valueInt and 0x3F else -(valueInt and 0x3F)
        return valueInt.toDouble()
    }

    /**
     * Reads the index-th 7-bit field, most significant bit first. Indices 8-11 restart at 0 in the
     * bytes after the first seven. For index 2, the low 2 bits of byte 1 are followed by the top 5
     * bits of byte 2.
     */
    private fun captureBits(tangents: IntArray, index: Int): Int {
        val lower = index < lapLength
        val array = if (lower) {
            tangents.subArray(0, noRemainderLength)
        } else {
            tangents.subArray(noRemainderLength, 11)
        }
        return when (if (lower) index else index - lapLength) {
            0 -> {
                array[0].shr(1)
            }
            1 -> {
                ((array[0] and 0x01) shl 6) or array[1].shr(2)
            }
            2 -> {
                ((array[1] and 0x03) shl 5) or array[2].shr(3)
            }
            3 -> {
                ((array[2] and 0x07) shl 4) or array[3].shr(4)
            }
            4 -> {
                ((array[3] and 0x0F) shl 3) or array[4].shr(5)
            }
            5 -> {
                ((array[4] and 0x1F) shl 2) or array[5].shr(6)
            }
            6 -> {
                ((array[5] and 0x3F) shl 1) or array[6].shr(7)
            }
            7 -> {
                array[6] and 0x7F
            }
            else -> throw IndexOutOfBoundsException("範囲外です。 index=$index")
        }
    }
}
