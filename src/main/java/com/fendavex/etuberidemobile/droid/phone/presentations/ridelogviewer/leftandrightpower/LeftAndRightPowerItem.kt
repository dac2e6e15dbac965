/*
 * Builds a left and right pair of power display items for the ride log from a session summary and
 * per-pedal monitor messages. Messages are split by side, and each side's normal and tangent
 * series are averaged index by index into a ForceVector. Average power and balance come straight
 * from the session message, so they are null when it is null. The result is null only when there
 * are no messages and the session has neither side's average power.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.ForceVector
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.PedalingMonitorMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage

class LeftAndRightPowerItem(
    val forceVector: ForceVector,
    val avgPower: Int?,
    val balance: Int?
) {
    companion object {
        /**
         * Messages with side 1 go left and side 0 go right; a message with any other side value
         * matches neither filter and is ignored.
         */
        private const val LEFT_SIDE_VALUE: Short = 1
        private const val RIGHT_SIDE_VALUE: Short = 0

        fun makeLeftAndRightPowerPair(
            sessionMessage: SessionMessage?,
            pedalingMonitorMessages: List<PedalingMonitorMessage>
        ): Pair<LeftAndRightPowerItem, LeftAndRightPowerItem>? {
            // If the session holds a side's average power but no messages arrived, a pair is still
            // built, with empty force vectors.
            if (pedalingMonitorMessages.isEmpty() &&
                sessionMessage?.leftAveragePower == null &&
                sessionMessage?.rightAveragePower == null
            ) {
                return null
            }

            val leftPedalingMonitorMessage =
                pedalingMonitorMessages.filter { it.side == LEFT_SIDE_VALUE }
            val rightPedalingMonitorMessage =
                pedalingMonitorMessages.filter { it.side == RIGHT_SIDE_VALUE }

            val leftNormals = leftPedalingMonitorMessage.map { it.normals }
            val leftTangents = leftPedalingMonitorMessage.map { it.tangents }
            val rightNormals = rightPedalingMonitorMessage.map { it.normals }
            val rightTangents = rightPedalingMonitorMessage.map { it.tangents }

            // Sums each index across all left messages; each series must have at most DOT_SIZE
            // entries or the indexed write throws.
            var lNormals = MutableList(ForceVector.DOT_SIZE) { 0f }
            for (series in leftNormals) {
                series.forEachIndexed { index, ushort ->
                    lNormals[index] += ushort.toFloat()
                }
            }

            // With no left messages every sum is 0 and every entry is dropped, giving an empty
            // list instead of 0/0 = NaN. Otherwise each sum is divided by the message count: two
            // messages with 10 and 20 at one index give 15, and a zero sum with messages present
            // stays 0.
            lNormals = lNormals.mapNotNull { value ->
                if (value == 0f && leftNormals.isEmpty()) {
                    null
                } else {
                    value / leftNormals.size
                }
            }.toMutableList()

            var lTangents = MutableList(ForceVector.DOT_SIZE) { 0f }
            for (series in leftTangents) {
                series.forEachIndexed { index, ushort ->
                    lTangents[index] += ushort.toFloat()
                }
            }
            // Same averaging as the left normals: empty when there are no left messages, otherwise
            // sum divided by message count.
            lTangents = lTangents.mapNotNull { value ->
                if(value == 0f && leftTangents.isEmpty()) null else value / leftTangents.size
            }.toMutableList()

            var rNormals = MutableList(ForceVector.DOT_SIZE) { 0f }
            for (series in rightNormals) {
                series.forEachIndexed { index, ushort ->
                    rNormals[index] += ushort.toFloat()
                }
            }
            // Right normals follow the same rule, keyed on the count of right-side messages.
            rNormals = rNormals.mapNotNull { value ->
                if(value == 0f && rightNormals.isEmpty()) null else value / rightNormals.size
            }.toMutableList()

            var rTangents = MutableList(ForceVector.DOT_SIZE) { 0f }
            for (series in rightTangents) {
                series.forEachIndexed { index, ushort ->
                    rTangents[index] += ushort.toFloat()
                }
            }
            // Right tangents follow the same rule, keyed on the count of right-side messages.
            rTangents = rTangents.mapNotNull { value ->
                if(value == 0f && rightTangents.isEmpty()) null else value / rightTangents.size
            }.toMutableList()

            val leftPowerItem =
                LeftAndRightPowerItem(
                    ForceVector(
                       0L,
                       normalVectors = lNormals,
                       tangentVectors = lTangents
                    ),
                    sessionMessage?.leftAveragePower,
                    sessionMessage?.leftPowerBalance
                )
            val rightPowerItem =
                LeftAndRightPowerItem(
                    ForceVector(
                      0L,
                      normalVectors = rNormals,
                      tangentVectors = rTangents
                    ),
                    sessionMessage?.rightAveragePower,
                    sessionMessage?.rightPowerBalance
                )

            return Pair(leftPowerItem, rightPowerItem)
        }
    }
}
