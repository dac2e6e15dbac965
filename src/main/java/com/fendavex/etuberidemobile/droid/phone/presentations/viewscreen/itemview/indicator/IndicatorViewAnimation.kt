/*
 * Animates an IndicatorView's rotationAngle from the last reached angle toward a new target over a
 * given duration. start records the target and schedules a handler callback that makes that target
 * the next start angle once the duration has passed. It then asks the view to run this animation,
 * and applyTransformation interpolates between the two angles on each frame. The view is held
 * weakly, so frames and starts do nothing once it has been collected.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator

import android.os.Handler
import android.view.animation.Animation
import android.view.animation.Transformation

import java.lang.ref.WeakReference

/**
 * 角度の変化に対するアニメーション処理を行います。
 * @param indicatorView 角度を更新するビューを指定します。
 */
class IndicatorViewAnimation(indicatorView: IndicatorView) : Animation() {

    private val indicatorView = WeakReference(indicatorView)

    private var startAngle: Float = 0f

    private var targetAngle: Float = 0f

    private var isAnimationRunning = false

    private val handler = Handler()

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t)
        indicatorView.get()?.let {
            var angle = startAngle
            if (startAngle < targetAngle) {
                // Example: start 0, target 90 and interpolatedTime 0.5 give 45; equal angles leave
                // the start angle unchanged.
                angle += (targetAngle - startAngle) * interpolatedTime
            } else {
                if (startAngle > targetAngle) {
                    angle -= (startAngle - targetAngle) * interpolatedTime
                }
            }
            it.rotationAngle = angle
        }
    }

    /**
     * アニメーションを開始します。
     * @param rotationAngle 変化させる角度を指定します。
     * @param animationDuration アニメーションの時間を設定します。
     */
    fun start(rotationAngle: Float, animationDuration: Long) {
        // A call made while an animation runs is dropped, so its target angle is never stored.
        if (isAnimationRunning) {
            return
        }

        isAnimationRunning = true
        duration = animationDuration
        this.targetAngle = rotationAngle

        handler.postDelayed({
            startAngle = this.targetAngle
            isAnimationRunning = false
        }, duration)

        indicatorView.get()?.animate(this)
    }

    /**
     * アニメーションを停止します。
     */
    override fun cancel() {
        super.cancel()
        // Removes the pending callback, so startAngle keeps its earlier value after a cancel.
        handler.removeCallbacksAndMessages(null)
        isAnimationRunning = false
    }
}
