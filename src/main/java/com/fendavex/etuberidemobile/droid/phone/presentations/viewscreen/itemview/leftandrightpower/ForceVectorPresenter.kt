/*
 * Works out the angle and color for each of twelve left/right force-vector bars. The view passes a
 * ForceVectorData snapshot through onUpdateForceVectorData, and the stop-state and
 * connected-location getters read from it. calculateDegree turns a bar's normal and tangent
 * components into a rotation. The color methods classify that rotation with
 * isEffectiveVectorOrNull as blue (effective), red (non-effective) or white, and they color short
 * bars and missing data separately.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.util.TypedValue
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.abs
import kotlin.math.sqrt

class ForceVectorPresenter(val view: ForceVectorView) {
  companion object {
    private const val DEFAULT_RADIUS = 2.5F
  }

  /**
   * Null until the first onUpdateForceVectorData call, so until then stop states read null and
   * getColorResource returns the no-information color.
   */
  private var forceVectorData: ForceVectorData? = null
  /**
   * DEFAULT_RADIUS in dp converted to pixels; bars no taller than twice this are drawn white.
   */
  val defaultRadius = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS, view.resources.displayMetrics
  )
  private val isLeftStoppedOrNull: Boolean? get() = forceVectorData?.isLeftStoppedOrNull
  private val isRightStoppedOrNull: Boolean? get() = forceVectorData?.isRightStoppedOrNull
  private val connectedLocationTypes: List<CPSensorType.LocationType> get() = forceVectorData?.connectedLocationTypes ?: listOf()

  fun onUpdateForceVectorData(data: ForceVectorData) {
    this.forceVectorData = data
  }

  fun getSyntheticValue(normVector: Float, tangentVector: Float): Float {
    return sqrt(normVector * normVector + tangentVector * tangentVector)
  }


  /**
   * Within each group of three indices, x = index % 3 rotates the angle back by 0, 30 or 60
   * degrees. The signs pick a quadrant, and the index group adds 90, 0, 270 or 180. Example: index
   * 4 with n = 1 and t = 1 gives degree -45, then 360 + 45 - 30 = 375, no group offset, and a
   * result of 15. Indices outside 0..11 return 0.
   */
  fun calculateDegree(index: Int, normVector: Float, tangentVector: Float): Float {
    val absNormVector = abs(normVector)
    val absTangentVector = abs(tangentVector)
    val degree = getDegree(absNormVector, absTangentVector)
    var finalDegree: Float
    val x = index % 3
    finalDegree = when (normVector >= 0 && tangentVector >= 0) {
      true -> 360 - degree - (x * 30.0f)
      false -> {
        when {
          normVector < 0 && tangentVector >= 0 -> {
            360 + degree - (x * 30.0f)
          }
          normVector >= 0 && tangentVector < 0 -> {
            180 + degree - (x * 30.0f)
          }
          else -> {
            when {
              normVector < 0 && tangentVector < 0 -> {
                180 - degree - (x * 30.0f)
              }
              else -> 0.0f
            }
          }
        }
      }
    }

    when (index) {
      in 0..2 -> {
        finalDegree += 90
      }
      in 3..5 -> {
      }
      in 6..8 -> {
        finalDegree += 270
      }
      in 9..11 -> {
        finalDegree += 180
      }
      else -> finalDegree = 0.0f
    }

    return finalDegree % 360
  }

  /**
   * With the non-negative inputs from calculateDegree the result lies in (-90, 0], and a zero
   * tangent gives -90.
   */
  @Suppress("MagicNumber")
  private fun getDegree(normVector: Float, tangentVector: Float): Float {
    return if (tangentVector == 0.0f) { // Avoids dividing by a zero tangent
      -90.0f
    } else {
      return -atan(normVector / tangentVector) / (2f * PI.toFloat()) * 360
    }
  }


  fun getColorResource(locationType: CPSensorType.LocationType, index: Int, height: Float, angle: Float): Int {
    if (!connectedLocationTypes.contains(locationType)) {
      return view.context.getColor(R.color.power_status_no_information)
    }

    // The connection check comes before the height check, so an unconnected side never shows
    // white, blue or red.
    if (height <= defaultRadius * 2) {
      return view.context.getColor(R.color.white)
    }

    val vectorOrNull: Boolean? = isEffectiveVectorOrNull(index, angle)
    if (vectorOrNull != null) {
      return if (vectorOrNull) {
        view.context.getColor(R.color.power_status_blue)
      } else {
        view.context.getColor(R.color.power_status_red)
      }
    }
    return view.context.getColor(R.color.white)
  }

  /**
   * Same classification for recorded rides, where a null angle marks missing data instead of the
   * connection list.
   */
  fun getColorResourceFromRideLogViewer(
      index: Int,
      height: Float,
      angle: Float?
  ): Int {
    if (angle == null) return view.context.getColor(R.color.power_status_no_information)

    if (height <= defaultRadius * 2) {
      return view.context.getColor(R.color.white)
    }

    val vectorOrNull: Boolean? = this.isEffectiveVectorOrNull(index, angle)

    if (vectorOrNull != null) {
      return if (vectorOrNull) {
        view.context.getColor(R.color.power_status_blue)
      } else {
        view.context.getColor(R.color.power_status_red)
      }
    }
    return view.context.getColor(R.color.white)
  }


  /**
   * @return
   *      null: the angle lies on the boundary of the vector's effective half, or the index is out of range
   *      true:  the vector is effective
   *      false: the vector is non-effective
   */
  private fun isEffectiveVectorOrNull(ind: Int, degree: Float): Boolean? {
    val x = degree % 360
    // Indices 0..5 are effective outside the half-turn from ind*30 to ind*30+180, and 6..11 are
    // effective strictly inside (ind*30-180, ind*30). For example, ind 2 gives true at 30, false
    // at 100 and null at 60.
    return when (ind) {
      in 0..5 -> { // right force vector range 0^o to 150^o
        when {
          (x == ind * 30.0f || x == ind * 30.0f + 180f) -> null
          x < ind * 30.0f || x > ind * 30.0f + 180f -> true
          else -> false
        }
      }
      in 6..11 -> { // left force vector range 180^o to 330^o
        when {
          (x == ind * 30.0f - 180f || x == ind * 30.0f) -> null
          x > ind * 30.0f - 180f && x < ind * 30.0f -> true
          else -> false
        }
      }
      else -> null
    }
  }


  /**
   * Location types other than LEFT and RIGHT have no stop state and return null.
   */
  fun isStoppedOrNull(locationType: CPSensorType.LocationType): Boolean? {
    return when (locationType) {
      CPSensorType.LocationType.LEFT -> isLeftStoppedOrNull
      CPSensorType.LocationType.RIGHT -> isRightStoppedOrNull
      else -> null
    }

  }
}
