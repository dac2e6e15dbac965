@file:JvmName("View_Kt")

package com.fendavex.etuberidemobile.droid.phone.extensions

import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.fendavex.etuberidemobile.droid.phone.ActivityLifeCycleListener

import jp.wasabeef.glide.transformations.internal.RSBlur

/**
 * Use for refresh your click
 */

fun ActivityLifeCycleListener.refreshPushTime() {
    // Resets the shared click timestamp, so the next single click or hyperlink tap is accepted at
    // once, because the time since 0 far exceeds any window.
    pushedAt = 0
}

/***********************OnClickEvent*********************************/

/** Single click */
fun View.setOnSingleClickListener(listener: View.OnClickListener?) {
    setOnSingleClickListener { listener?.onClick(this) }
}

fun View.setOnSingleClickListener(time: Int = NOT_TAPPED_MILLIS, listener: (() -> Unit)?) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {

            // pushedAt is one value shared by every view and hyperlink using this guard, so a tap
            // anywhere within `time` ms (default 500) blocks taps on all others.
            if (System.currentTimeMillis() - pushedAt < time) {
                // Click not allowed
            } else {
                // Click allowed
                pushedAt = System.currentTimeMillis()
                listener?.invoke()
            }
        }
    })
}

/** Proceed bitmap with blur */
fun View.createScreenShotWithBlur(): Bitmap {
    // Enable cache to get the bitmap
    this.isDrawingCacheEnabled = true
    // The drawing cache must be enabled before it is read, and it is read before being turned off
    // below.
    var bitmap = Bitmap.createBitmap(this.drawingCache)
    // 25 is the largest radius RenderScript's intrinsic blur accepts.
    bitmap = RSBlur.blur(context, bitmap, 25)
    // Disable the cache again
    this.isDrawingCacheEnabled = false
    return bitmap
}

/**
 * Fades the view in and fades it out again after a delay
 * @param dismissDelay is the delay before the fade out starts
 * Currently it is set as [DEFAULT_ANIMATION_DISMISS_DELAY] = 2s
 */
fun View.animationFromAboveAndDismiss(dismissDelay: Long = DEFAULT_ANIMATION_DISMISS_DELAY) {
    val appearAnim = AlphaAnimation(0.0f, 1.0f).apply {
        interpolator = DecelerateInterpolator()
        duration = 300
    }

    val disappearAnim = AlphaAnimation(1.0f, 0.0f).apply {
        interpolator = AccelerateInterpolator()
        // Offsets count from the start of the set, so with the default 2000 ms the view is fully
        // shown from 300 to 2000 ms and gone at 2300 ms. A delay under 300 ms makes the fades
        // overlap.
        startOffset = dismissDelay
        duration = 300
    }

    // false keeps each child's own interpolator. The fade-in must be added first, because
    // cancelAboveAndDismiss reads it as animations[0].
    AnimationSet(false).apply {
        addAnimation(appearAnim)
        addAnimation(disappearAnim)
        this@animationFromAboveAndDismiss.startAnimation(this)
    }
}

/** Cancel the fade animation and dismiss directly */
fun View.cancelAboveAndDismiss(onAnimationEnd: (() -> Unit)? = null) {
    val animSet = this.animation
    // With no running fade set, the callback fires immediately and no fade-out runs.
    if (animSet == null || animSet !is AnimationSet || animSet.hasEnded()) {
        onAnimationEnd?.invoke()
        return
    }

    // First child is the appearing animation
    val appearingAnim = animSet.animations[0]

    val disappearAnim = AlphaAnimation(1.0f, 0.0f).apply {
        interpolator = AccelerateInterpolator()
        duration = 300
    }

    // Consider still on appearing
    if (!appearingAnim.hasEnded()) {
        appearingAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // Quit right away
                appearingAnim.setAnimationListener(null)
                // Cancelling the set stops its delayed fade-out from also running.
                animSet.cancel()
                this@cancelAboveAndDismiss.animation = disappearAnim
                disappearAnim.start()
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
    } else {
        // Disappear right away
        animSet.cancel()
        // AlphaAnimation scales the view's own alpha, so this makes the fade start fully opaque.
        this@cancelAboveAndDismiss.alpha = 1.0f
        this@cancelAboveAndDismiss.animation = disappearAnim
        disappearAnim.start()
    }

    // This is attached after start() on the same thread, before the next frame runs the animation,
    // so the end callback is not missed.
    disappearAnim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(p0: Animation?) {
        }

        override fun onAnimationEnd(p0: Animation?) {
            p0?.setAnimationListener(null)
            onAnimationEnd?.invoke()
        }

        override fun onAnimationStart(p0: Animation?) {
        }
    })
}

/** Link a ripple background for view */
fun View.addRipple() = with(TypedValue()) {
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
    setBackgroundResource(resourceId)
}

/** Add hyper link for textview */
fun TextView.addHyperLink(
    linkTextPattern: String,
    textColor: Int,
    callback: (View?) -> Unit
) {
    val spannable = SpannableString(text)
    val matcher = linkTextPattern.toPattern().matcher(text)
    // Every match gets a clickable span and a colour span. With no match the text is set back
    // unchanged.
    while (matcher.find()) {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                if (System.currentTimeMillis() - pushedAt < NOT_TAPPED_MILLIS) {
                    // Click not allowed
                } else {
                    // Click allowed
                    pushedAt = System.currentTimeMillis()
                    callback.invoke(textView)
                }
            }
        }, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // set color
        spannable.setSpan(
            ForegroundColorSpan(textColor),
            matcher.start(),
            matcher.end(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    this.text = spannable
    // ClickableSpan only receives taps with a link movement method.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Extension method to convert a dp value to pixels for this view's display
 * @param dp, the specific dp value
 */
fun View.getPixelFromDp(dp: Float) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp,
    resources.displayMetrics
).toInt()

private const val NOT_TAPPED_MILLIS = 500 /* 0.5 second */

/** Tracker for accidentally push twice */
private var pushedAt: Long = 0

private const val DEFAULT_ANIMATION_DISMISS_DELAY = 2.toLong() * 1000 /* 2s */
