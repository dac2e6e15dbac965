/*
 * Lets an animation set a view's sweep angle and run itself on that view.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator

import android.view.animation.Animation

interface IndicatorView {
    var rotationAngle: Float
    fun animate(animation: Animation)
}
