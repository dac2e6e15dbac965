/*
 * A LiveData<Float> that, while observed, runs an ObjectAnimator moving its value from 0 to 1 and
 * back every second, so all observers share one pulse.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import androidx.lifecycle.LiveData

class SyncAnimationValueLiveData:LiveData<Float>() {
    private var animator : Animator? = null

    /**
     * Getter and setter are reached by reflection for the "animationValue" property, hence marked
     * unused.
     */
    @Suppress("unused")
    fun getAnimationValue(): Float {
        return value ?: 0f
    }

    @Suppress("unused")
    fun setAnimationValue(value: Float) {
        super.setValue(value)
    }

    override fun onActive() {
        super.onActive()
        animator = ObjectAnimator.ofFloat(this,"animationValue",0f,1f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 1000
            start()
        }
    }

    override fun onInactive() {
        super.onInactive()
        // Clearing the reference lets the next onActive start a fresh animator.
        animator?.end()
        animator = null
    }

}
