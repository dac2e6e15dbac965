/*
 * Wraps one force sample (event time plus lists of normal and tangent components). It also builds
 * an averaged sample from the controller's left or right history for each requested moving-average
 * window.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds

class ForceVector(val eventTime: Long,
                  val normalVectors: List<Float>,
                  val tangentVectors: List<Float>
) {
  companion object {
    const val DOT_SIZE = 12

    fun fromLeftForceVectors(
        mainController: MainController,
        averageSeconds: Set<MovingAverageSeconds>
    ): Map<MovingAverageSeconds, ForceVector> {
      // A null history becomes an empty list, so every window in averageSeconds still gets an
      // entry from getAverageForceVector.
      val vectors = mainController.leftForceVectors?.toList() ?: listOf()

      return averageSeconds.associateWith {
        mainController.getAverageForceVector(it.value, vectors)
      }
    }

    fun fromRightForceVectors(
        mainController: MainController,
        averageSeconds: Set<MovingAverageSeconds>
    ): Map<MovingAverageSeconds, ForceVector> {
      // Mirrors the left builder but reads rightForceVectors instead.
      val vectors = mainController.rightForceVectors?.toList() ?: listOf()

      return averageSeconds.associateWith {
        mainController.getAverageForceVector(it.value, vectors)
      }
    }
  }
}
