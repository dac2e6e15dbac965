/*
 * Animates a view's layout height linearly from startHeight to targetHeight by writing
 * layoutParams.height on each frame and requesting layout.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

internal class HeightAnimation(
  var view: View? = null,
  private var startHeight: Int = 0,
  private var targetHeight: Int = 0
) : Animation() {

  override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
    // Equal heights keep startHeight. Otherwise, for example, 100 to 200 at time 0.25 gives 125,
    // with toInt truncating any fraction.
    var newHeight = startHeight
    if (startHeight < targetHeight) {
      newHeight =
        (startHeight + (targetHeight - startHeight) * interpolatedTime).toInt()
    } else if (startHeight > targetHeight) {
      newHeight =
        (startHeight - (startHeight - targetHeight) * interpolatedTime).toInt()
    }
    view?.layoutParams?.height = newHeight
    view?.requestLayout()
  }

  override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
    // Passes the parent's width as parentWidth, so view must be set and have a View parent,
    // otherwise the cast throws.
    super.initialize(width, height, (view?.parent as View).width, parentHeight)
  }

  override fun willChangeBounds(): Boolean {
    return true
  }
}
