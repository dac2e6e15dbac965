/*
 * Shows the ride logger's state in a toolbar: a title, a status icon and a background colour that
 * follow RideLogger.status. The view subscribes to status changes while attached to a window. Each
 * change runs updateToolbar, which resets the animations, applies the branch for the current
 * status and then resizes the title. A STOPPED status with a logged-in user arms a one-off start
 * effect. The next RECORDING status then fades the background from red to the normal colour before
 * the regular recording display is shown. Title sizing measures the text in a hidden dummy view
 * whose side margins depend on whether the status icon is visible.
 */
package com.fendavex.etuberidemobile.droid.phone.views

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.RidelogToolbarBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getPixelFromDp
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class RideLogToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  ConstraintLayout(context, attrs) {

  companion object {
    private const val PROPERTY_NAME_ALPHA = "alpha"

    // Animation duration used for logo/title animation.
    private const val ANIMATION_DURATION = 1000L

    // Animation duration used for background color animation.
    private const val ANIMATION_FADEOUT_DURATION = 500L

    // Animation delay used for background color animation.
    private const val ANIMATION_FADEOUT_DELAY = 1000L
  }

  /**
   * The binding inflates its layout straight into this ConstraintLayout, so the children exist as
   * soon as construction ends.
   */
  private val binding = RidelogToolbarBinding.inflate(LayoutInflater.from(context), this, true)

  val toolbar: Toolbar = binding.toolbar

  /**
   * Both pulse animators are created lazily, on first use in resetLayout or a status branch, and
   * are reused rather than recreated on later updates.
   */
  private val titleAnimation: ValueAnimator by lazy {
    createAnimation(binding.textTitle)
  }
  private val logoAnimation: ValueAnimator by lazy {
    createAnimation(binding.imageRideLogStatus)
  }
  /**
   * Holds the red-to-normal fade only from its start until onAnimationEnd clears it.
   */
  private var rideLogStartAnimator: ValueAnimator? = null

  // Whether this status is start of ride-log.
  private var shouldStartRideLogStartAnimation = false

  // Title that is shown on the centre of the toolbar.
  var title: CharSequence? = null
    set(value) {
      field = value
      // The title is written only while stopped, because the other statuses put their own fixed
      // strings in the view; onStopStatusChanged reads the stored value later.
      if (RideLogger.status == RideLoggerStatus.STOPPED) {
        binding.textTitle.text = value
        binding.imageRideLogStatus.visibility = View.GONE
      }
      updateTextTitleLayout()
    }

  // Whether a header bar on the ride-log screen is visible.
  private var isVisibleHeader = false

  // Compute whether Map view is shown or not.
  private val isMapViewShown
    get() = SettingsUtil.viewNumber == ViewNumber.MAP.pageNumber

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    RideLogger.addRideLogStatusChangeEvent(::updateToolbar)
    updateToolbar()
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)
    // Runs after each layout that moved or resized the toolbar, so the title size follows the
    // current icon visibility; the update requests a layout itself, so an unchanged layout stops.
    if (changed) updateTextTitleLayout()
  }

  fun updateToolbar() {
    // Posting defers the whole update to the view's message queue, so reset, status branch and
    // resize happen together after any work already queued.
    post {
      resetLayout()
      when (RideLogger.status) {
        RideLoggerStatus.STOPPED -> onStopStatusChanged()
        RideLoggerStatus.RECORDING -> onRecordingStatusChanged()
        RideLoggerStatus.PAUSED -> onPauseStatusChanged()
        RideLoggerStatus.AUTO_PAUSED -> onAutoPauseStatusChanged()
        else -> { /* NO OP */ }
      }
      updateTextTitleLayout()
    }
  }

  fun setHeaderVisible(visible: Boolean) {
    isVisibleHeader = visible
    // The title stays visible without the header only while stopped, but the icon needs the
    // header.
    binding.textTitle.isVisible = visible || RideLogger.status == RideLoggerStatus.STOPPED
    binding.imageRideLogStatus.isVisible = visible
    updateTextTitleLayout()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    RideLogger.removeRideLogStatusChangeEvent(::updateToolbar)
  }

  fun updateToolbarResource() {
    // While the fade is running, the background is left alone so the animation is not overwritten,
    // but text colour and icons still switch.
    val isAnimating = rideLogStartAnimator?.isRunning ?: false
    binding.textTitle.setTextColor(ContextCompat.getColor(context, if (isMapViewShown) R.color.black_alpha_80 else R.color.white))
    if (!isAnimating) background = getBackgroundColor(isMapViewShown).toDrawable()
    toolbar.navigationIcon = ContextCompat.getDrawable(context, if (isMapViewShown) R.drawable.img_measurement_back_map else R.drawable.img_measurement_back)
    toolbar.menu?.findItem(R.id.show_screen_custom)?.icon = ContextCompat.getDrawable(context, if (isMapViewShown) R.drawable.ic_screen_custom_map else R.drawable.ic_screen_custom)
  }

  fun updateScreenCustomizeToolbar() {
    // On Android, cancelling also calls onAnimationEnd, which restores a background and posts
    // updateToolbar; the background assigned two lines below replaces it.
    rideLogStartAnimator?.cancel()
    binding.textTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
    background = ContextCompat.getDrawable(context, R.color.common_display_view_bar)
    // Disarming the flag makes the next RECORDING status show the plain recording display with no
    // red fade.
    shouldStartRideLogStartAnimation = false
  }

  private fun resetLayout() {
    // Pausing stops the pulse at its current value, so the alpha is forced back to fully opaque
    // just below.
    titleAnimation.pause()
    logoAnimation.pause()
    binding.textTitle.alpha = 1F
    binding.imageRideLogStatus.alpha = 1F
    // The icon is hidden by the stop and start branches, so this restores it whenever the header
    // is shown.
    if (isVisibleHeader) binding.imageRideLogStatus.visibility = View.VISIBLE
  }

  private fun updateTextTitleLayout() {
    // One line per newline plus one, e.g. "Auto\nPause" gives 2, so the real and dummy titles get
    // the same line count.
    val lineCount = binding.textTitle.text.count { c -> c == '\n' } + 1
    binding.textTitle.setLines(lineCount)
    binding.textDummyTitle.setLines(lineCount)

    var margin: Int
    // The dummy title gets 84dp margins on each side when the icon takes up room, otherwise 45dp.
    if (binding.imageRideLogStatus.isVisible) {
      margin = getPixelFromDp(84F)
    } else {
      margin = getPixelFromDp(45F)
    }
    binding.textDummyTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      marginStart = margin
      marginEnd = margin
    }
    binding.textDummyTitle.text = binding.textTitle.text
    // The dummy view's pixel text size is copied to the real title, so both titles use the same
    // size.
    binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.textDummyTitle.textSize)
  }

  private fun onAutoPauseStatusChanged() {
    binding.textTitle.setText(R.string.title_auto_pause)
    binding.imageRideLogStatus.setImageResource(R.drawable.ic_auto_pause)
    // Auto-pause pulses both title and icon, while manual pause pulses only the icon.
    titleAnimation.start()
    logoAnimation.start()
  }

  private fun onPauseStatusChanged() {
    binding.textTitle.setText(R.string.title_pause)
    binding.imageRideLogStatus.setImageResource(R.drawable.ic_auto_pause)
    logoAnimation.start()
  }

  private fun onRecordingStatusChanged() {
    // Set in onStopStatusChanged, so only the first RECORDING after a logged-in STOPPED plays the
    // start effect.
    if (shouldStartRideLogStartAnimation) {
      onStartStatusChanged()
      return
    }

    binding.textTitle.setText(R.string.title_recording)
    binding.imageRideLogStatus.setImageResource(R.drawable.ic_recording)
    logoAnimation.start()
  }

  private fun onStartStatusChanged() {
    shouldStartRideLogStartAnimation = false
    binding.textTitle.setText(R.string.title_start)

    startRideLogStartAnimation()
  }

  private fun onStopStatusChanged() {
    if (title != null) {
      binding.textTitle.text = title
      binding.imageRideLogStatus.visibility = View.GONE
      return
    }

    // A logged-out user gets an empty title and the flag stays unarmed.
    if (!ETubeRideApplication.instance.userRepository.isLoggedIn) {
      binding.textTitle.text = ""
      return
    }

    shouldStartRideLogStartAnimation = true
    binding.textTitle.setText(R.string.title_ready)
    binding.imageRideLogStatus.setImageResource(R.drawable.ic_ready)
  }

  private fun createAnimation(view: View): ValueAnimator {
    return ObjectAnimator
      .ofFloat(view, PROPERTY_NAME_ALPHA, 0F, 1F)
      .also {
        it.duration = ANIMATION_DURATION
        // With INFINITE and REVERSE, alpha goes 0 to 1 over 1000 ms, then back over the next 1000
        // ms, and repeats until paused.
        it.repeatCount = ValueAnimator.INFINITE
        it.repeatMode = ValueAnimator.REVERSE
      }
  }

  // Start background animation when ride-log activity starts.
  private fun startRideLogStartAnimation() {
    binding.imageRideLogStatus.visibility = View.GONE

    val colorDelete = ContextCompat.getColor(context, R.color.colorToolbarRed)
    val colorNormal = getBackgroundColor(isMapViewShown)
    // Waits 1000 ms on red, then blends to the normal colour over 500 ms, so the start effect
    // lasts about 1.5 s.
    val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorDelete, colorNormal).also {
      it.duration = ANIMATION_FADEOUT_DURATION
      it.startDelay = ANIMATION_FADEOUT_DELAY
      it.addUpdateListener { animator ->
        val color = animator.animatedValue as Int
        background = color.toDrawable()
      }
      it.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
          // NO OP
        }

        override fun onAnimationEnd(animation: Animator) {
          background = getBackgroundColor(isMapViewShown).toDrawable()
          binding.imageRideLogStatus.visibility = View.VISIBLE
          // Because the flag is already cleared, this second update takes the regular RECORDING
          // branch and shows the recording title and icon.
          updateToolbar()
          rideLogStartAnimator = null
        }

        override fun onAnimationCancel(animation: Animator) {
          // NO OP
        }

        override fun onAnimationStart(animation: Animator) {
          // NO OP
        }
      })
    }
    rideLogStartAnimator = colorAnimator
    // The background is set to red at once because the animator sends no colour updates during its
    // start delay.
    background = colorDelete.toDrawable()
    colorAnimator.start()
  }

  // Get background color of ride-log toolbar depending on whether Map view is shown or not.
  @ColorInt
  private fun getBackgroundColor(isMapViewShown: Boolean): Int {
    // The map page uses the dark-white bar colour and every other page uses the common bar colour.
    val colorId = if (isMapViewShown) {
      R.color.common_display_view_bar_dark_white
    } else {
      R.color.common_display_view_bar
    }
    return ContextCompat.getColor(context, colorId)
  }
}
