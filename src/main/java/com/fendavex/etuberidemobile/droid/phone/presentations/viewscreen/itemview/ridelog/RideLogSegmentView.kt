/*
 * Draws a ride-logger control segment in one of four size variants (small, medium, big, over) and
 * forwards taps to a RideLogSegmentPresenter. setUpView first lets the base class set up, then
 * shows the matching variant layout, wires the buttons and draws the current state. Each later
 * status callback refreshes the presenter and redraws. Drawing reads presenter.status and
 * presenter.isLoggedIn, and the computed properties below turn the pair (itemViewType, status)
 * into the variant's views and drawable or string resources. While itemViewType is null, every
 * such property yields null and both setup and redraw stop early.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelog

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.view.isVisible

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewRideLogSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

/**
 * Hands itself to the presenter as the RideLogSegmentListener; onUpdateRideLoggerStatus is the
 * only callback of that interface defined here.
 */
class RideLogSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs), RideLogSegmentListener {

    /**
     * Always null, so this segment gives SegmentView no title resource.
     */
    override val titleResId: Int?
        get() = null

    /**
     * Inflated with attachToParent true, so all four variant layouts become children of this view
     * during construction; setUpLayout later hides the three that are not used.
     */
    override val binding = ViewRideLogSegmentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Lazy, so the presenter is built the first time any of the getters below, a redraw or a tap
     * reads it.
     */
    private val presenter by lazy { RideLogSegmentPresenter(this) }

    /** 再生または一時停止ボタンの画像用のリソースを返却 */
    private val startOrPauseImageResource: Int?
        get() {
            // Picks the start or pause image by status and size. For example, STOPPED with BIG
            // gives img_ride_log_start_large and RECORDING with SMALL gives
            // img_ride_log_pause_small. Paused states give null because the start/pause image is
            // hidden then. A null itemViewType returns null from the whole getter, not just from
            // the inner when.
            return when (presenter.status) {
                RideLoggerStatus.STOPPED -> {
                    when (itemViewType ?: return null) {
                        ItemViewType.SMALL, ItemViewType.MEDIUM -> R.drawable.img_ride_log_start_small
                        ItemViewType.BIG, ItemViewType.OVER -> R.drawable.img_ride_log_start_large
                    }
                }
                RideLoggerStatus.RECORDING -> {
                    when (itemViewType ?: return null) {
                        ItemViewType.SMALL, ItemViewType.MEDIUM -> R.drawable.img_ride_log_pause_small
                        ItemViewType.BIG, ItemViewType.OVER -> R.drawable.img_ride_log_pause_large
                    }
                }
                RideLoggerStatus.PAUSED, RideLoggerStatus.AUTO_PAUSED -> {
                    null
                }
            }
        }

    /** 終了ボタンの画像用のリソースを返却 */
    private val finishImageResource: Int?
        get() {
            // Gives a finish drawable only while paused or auto-paused; any other status returns
            // null, so updateButtons leaves the background unchanged. SMALL chooses between two
            // drawables via setSmallFinishImage, based on segmentViewType.
            val type = itemViewType ?: return null
            if (!presenter.status.isPausingOrAutoPausing()) {
                return null
            }
            return when (type) {
                ItemViewType.SMALL ->  setSmallFinishImage()
                ItemViewType.MEDIUM, ItemViewType.BIG, ItemViewType.OVER  -> R.drawable.button_ride_log_finish
            }
        }

    /** 再開または一時停止ボタンの画像用のリソースを返却 */
    private val resumeOrPauseImageResource: Int?
        get() {
            // PAUSED maps to a resume drawable and AUTO_PAUSED to a pause drawable, so the same
            // button shows a different image in each paused state. STOPPED and RECORDING give
            // null.
            return when (presenter.status) {
                RideLoggerStatus.STOPPED, RideLoggerStatus.RECORDING -> {
                    null
                }
                RideLoggerStatus.PAUSED -> {
                    when (itemViewType ?: return null) {
                        ItemViewType.SMALL -> R.drawable.button_ride_log_resume_small
                        ItemViewType.MEDIUM, ItemViewType.BIG, ItemViewType.OVER -> R.drawable.button_ride_log_resume
                    }
                }
                RideLoggerStatus.AUTO_PAUSED -> {
                    when (itemViewType ?: return null) {
                        ItemViewType.SMALL -> R.drawable.button_ride_log_pause_small
                        ItemViewType.MEDIUM, ItemViewType.BIG, ItemViewType.OVER -> R.drawable.button_ride_log_pause
                    }
                }
            }
        }

    /** 再開または自動一時停止の文字を返却 */
    private val resumeOrAutoPauseTextResource: Int?
        get() {
            // The SMALL variant has no label view for this button, so it always gets null. Larger
            // variants get resume text when PAUSED and pause text when AUTO_PAUSED.
            return when (itemViewType ?: return null) {
                ItemViewType.SMALL -> null
                ItemViewType.MEDIUM, ItemViewType.BIG, ItemViewType.OVER -> {
                    when (presenter.status) {
                        RideLoggerStatus.STOPPED -> null
                        RideLoggerStatus.RECORDING -> null
                        RideLoggerStatus.PAUSED -> R.string.in_item_ride_log_resume_button_text
                        RideLoggerStatus.AUTO_PAUSED -> R.string.in_item_ride_log_pause_button_text
                    }
                }
            }
        }

    /** 詳細の文字を返却 */
    private val startOrPauseTextResource: Int?
        get() {
            // Text for the detail line. STOPPED gives the tap-to-start string and RECORDING gives
            // the pause string. SMALL and both paused states give null, so updateTextDetail leaves
            // the text as it was.
            return when (itemViewType ?: return null) {
                ItemViewType.SMALL -> null
                ItemViewType.MEDIUM, ItemViewType.BIG, ItemViewType.OVER -> {
                    when (presenter.status) {
                        RideLoggerStatus.STOPPED -> R.string.in_item_ride_log_tap_to_start
                        RideLoggerStatus.RECORDING -> R.string.in_item_ride_log_pause
                        RideLoggerStatus.PAUSED, RideLoggerStatus.AUTO_PAUSED -> null
                    }
                }
            }
        }

    /** 開始または一時停止ボタンのViewを返却 */
    private val viewStartOrPause: View?
        get() {
            // Each view getter picks the same variant that setUpLayout made visible. If the two
            // ever disagree, updates would go to a hidden layout.
            return when (itemViewType ?: return null) {
                ItemViewType.SMALL -> binding.viewStartOrPauseSmall
                ItemViewType.MEDIUM -> binding.viewStartOrPauseMedium
                ItemViewType.BIG -> binding.viewStartOrPauseBig
                ItemViewType.OVER -> binding.viewStartOrPauseOver
            }
        }

    /** 開始または一時停止ボタンのViewを返却 */
    private val imageStartOrPause: ImageView?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.SMALL -> binding.imageStartOrPauseSmall
                ItemViewType.MEDIUM -> binding.imageStartOrPauseMedium
                ItemViewType.BIG -> binding.imageStartOrPauseBig
                ItemViewType.OVER -> binding.imageStartOrPauseOver
            }
        }

    /** 終了または再開ボタンのコンテナViewを返却 */
    private val layoutFinishOrResume: LinearLayout?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.SMALL -> binding.layoutFinishOrResumeSmall
                ItemViewType.MEDIUM -> binding.layoutFinishOrResumeMedium
                ItemViewType.BIG -> binding.layoutFinishOrResumeBig
                ItemViewType.OVER -> binding.layoutFinishOrResumeOver
            }
        }

    /** 完了ボタンのViewを返却 */
    private val buttonFinish: Button?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.SMALL -> binding.buttonFinishSmall
                ItemViewType.MEDIUM -> binding.buttonFinishMedium
                ItemViewType.BIG -> binding.buttonFinishBig
                ItemViewType.OVER -> binding.buttonFinishOver
            }
        }

    /** 完了文字のViewを返却 */
    private val textFinish: PercentFitTextView?
        get() {
            // No SMALL label exists, so the else branch covers both SMALL and a null itemViewType.
            return when (itemViewType) {
                ItemViewType.MEDIUM -> binding.textFinishMedium
                ItemViewType.BIG -> binding.textFinishBig
                ItemViewType.OVER -> binding.textFinishOver
                else -> null
            }
        }

    /** 再開または一時停止ボタンのViewを返却 */
    private val buttonResumeOrPause: Button?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.SMALL -> binding.buttonResumeOrPauseSmall
                ItemViewType.MEDIUM -> binding.buttonResumeOrPauseMedium
                ItemViewType.BIG -> binding.buttonResumeOrPauseBig
                ItemViewType.OVER -> binding.buttonResumeOrPauseOver
            }
        }

    /** 再開または一時停止文字のViewを返却 */
    private val textResumeOrPause: PercentFitTextView?
        get() {
            return when (itemViewType) {
                ItemViewType.MEDIUM -> binding.textResumeOrPauseMedium
                ItemViewType.BIG -> binding.textResumeOrPauseBig
                ItemViewType.OVER -> binding.textResumeOrPauseOver
                else -> null
            }
        }

    /** 詳細の文字のViewを返却 */
    private val textDetail: PercentFitTextView?
        get() {
            // SMALL has no detail text view; MEDIUM, BIG and OVER each have their own.
            return when (itemViewType ?: return null) {
                ItemViewType.SMALL -> null
                ItemViewType.MEDIUM -> binding.textDetailMedium
                ItemViewType.BIG -> binding.textDetailBig
                ItemViewType.OVER -> binding.textDetailOver
            }
        }

    /** 終了ボタンのコンテナViewを返却 */
    private val layoutFinish: FrameLayout?
        get() {
            // Only the larger variants wrap the finish button in a container; startAnimations
            // slides this container, not the button.
            return when (itemViewType) {
                ItemViewType.MEDIUM -> binding.finishMedium
                ItemViewType.BIG -> binding.finishBig
                ItemViewType.OVER -> binding.finishOver
                else -> null
            }
        }

    /** 再開ボタンのコンテナViewを返却 */
    private val layoutResume: FrameLayout?
        get() {
            return when (itemViewType) {
                ItemViewType.MEDIUM -> binding.resumeMedium
                ItemViewType.BIG -> binding.resumeBig
                ItemViewType.OVER -> binding.resumeOver
                else -> null
            }
        }

    /**
     * The presenter gets the segment listener only after setUpLayout has shown the variant, wired
     * the buttons and done the first redraw.
     */
    override fun setUpView(setting: SegmentElementSetting, tag: String, segmentViewType: SegmentViewType, listener: SegmentItemListener, isViewScreen: Boolean) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        setUpLayout()
        presenter.setUpListener(listener)

    }

    /**
     * The presenter is refreshed before updateLayout, so the redraw reads the new status and login
     * state.
     */
    override fun onUpdateRideLoggerStatus() {
        presenter.onUpdateRideLoggerStatus()
        updateLayout()
    }

    /** Layoutのセットアップ */
    private fun setUpLayout() {
        // Makes exactly one of the four variant root layouts visible. A null itemViewType returns
        // before any buttons are wired or any redraw happens.
        when (itemViewType ?: return) {
            ItemViewType.SMALL -> {
                binding.layoutSmall.visibility = View.VISIBLE
                binding.layoutMedium.visibility = View.GONE
                binding.layoutBig.visibility = View.GONE
                binding.layoutOver.visibility = View.GONE
            }
            ItemViewType.MEDIUM -> {
                binding.layoutSmall.visibility = View.GONE
                binding.layoutMedium.visibility = View.VISIBLE
                binding.layoutBig.visibility = View.GONE
                binding.layoutOver.visibility = View.GONE
            }
            ItemViewType.BIG -> {
                binding.layoutSmall.visibility = View.GONE
                binding.layoutMedium.visibility = View.GONE
                binding.layoutBig.visibility = View.VISIBLE
                binding.layoutOver.visibility = View.GONE
            }
            ItemViewType.OVER -> {
                binding.layoutSmall.visibility = View.GONE
                binding.layoutMedium.visibility = View.GONE
                binding.layoutBig.visibility = View.GONE
                binding.layoutOver.visibility = View.VISIBLE
            }
        }

        // Buttons are wired before the first redraw so the visible controls are ready for taps
        // once drawn.
        setUpButtons()
        updateLayout()
    }

    private fun updateLayout() {
        // Stops redraws until itemViewType is known, because every view and resource getter would
        // give null.
        when (itemViewType) {
            null -> return
            else -> Unit
        }

        updateButtons()
        updateTextDetail()
    }

    /** ボタンのセットアップ */
    private fun setUpButtons() {
        with(this) {
            // The finish and resume/pause buttons are clickable only on the view screen. The
            // start/pause view's clickable flag is not changed here.
            buttonFinish?.isClickable = isViewScreen
            buttonResumeOrPause?.isClickable = isViewScreen
        }

        // Off the view screen, no click listeners are attached, so taps never reach the presenter.
        if (!isViewScreen) return

        with(this) {
            viewStartOrPause?.setOnSingleClickListener {
                presenter.onClickViewStartOrPause()
            }

            buttonFinish?.setOnSingleClickListener {
                presenter.onClickButtonFinish()
            }

            buttonResumeOrPause?.setOnSingleClickListener {
                presenter.onClickButtonResumeOrPause()
            }
        }
    }

    /** ボタンの更新 */
    private fun updateButtons() {
        // STOPPED and RECORDING show the start/pause image and hide the finish/resume container;
        // paused states do the reverse. Each drawn control gets alpha 1.0 when logged in and 0.4
        // when not.
        when (presenter.status) {
            RideLoggerStatus.STOPPED, RideLoggerStatus.RECORDING -> {
                viewStartOrPause?.isVisible = true
                imageStartOrPause?.isVisible = true
                layoutFinishOrResume?.isVisible = false
                startOrPauseImageResource?.let {
                    imageStartOrPause?.setImageResource(it)
                    imageStartOrPause?.alpha = if (presenter.isLoggedIn) LOGGED_IN_OPACITY else UN_LOGGED_IN_OPACITY
                }
            }
            RideLoggerStatus.PAUSED, RideLoggerStatus.AUTO_PAUSED -> {
                viewStartOrPause?.isVisible = false
                imageStartOrPause?.isVisible = false
                layoutFinishOrResume?.isVisible = true
                finishImageResource?.let {
                    buttonFinish?.setBackgroundResource(it)
                    buttonFinish?.alpha = if (presenter.isLoggedIn) LOGGED_IN_OPACITY else UN_LOGGED_IN_OPACITY
                }
                resumeOrPauseImageResource?.let {
                    buttonResumeOrPause?.setBackgroundResource(it)
                    buttonResumeOrPause?.alpha = if (presenter.isLoggedIn) LOGGED_IN_OPACITY else UN_LOGGED_IN_OPACITY
                }
                // The finish label's alpha is set on every paused redraw, even though this code
                // never sets its text.
                textFinish?.alpha = if (presenter.isLoggedIn) LOGGED_IN_OPACITY else UN_LOGGED_IN_OPACITY
                // Null on SMALL and on non-paused states, so the resume/pause label keeps its
                // earlier text in those cases.
                resumeOrAutoPauseTextResource?.let {
                    textResumeOrPause?.text = resources.getString(it)
                    textResumeOrPause?.alpha = if (presenter.isLoggedIn) LOGGED_IN_OPACITY else UN_LOGGED_IN_OPACITY
                }
            }
        }
    }

    /**
     * Fades the start/pause image in over 500 ms. The finish container slides in from +100 px and
     * the resume container from -100 px over 250 ms. The SMALL buttons slide in from ±50 px on
     * every call, even when another variant is showing.
     */
    override fun startAnimations() {
        imageStartOrPause?.let { alphaAnimation(it, ALPHA_ANIMATION_DURATION) }
        layoutFinish?.let { moveAnimation(it, MOVE_ANIMATION_DURATION, MOVE_ANIMATION_START_POINT) }
        layoutResume?.let { moveAnimation(it, MOVE_ANIMATION_DURATION, -MOVE_ANIMATION_START_POINT) }
        moveAnimation(binding.buttonFinishSmall, MOVE_ANIMATION_DURATION, MOVE_ANIMATION_START_POINT_SMALL)
        moveAnimation(binding.buttonResumeOrPauseSmall, MOVE_ANIMATION_DURATION, -MOVE_ANIMATION_START_POINT_SMALL)
    }

    /** 再開ボタンと終了ボタンアニメーション */
    private fun moveAnimation(view: View, duration: Long, startX: Float) {
        // Moves translationX from startX to 0, so the view ends at its laid-out position; a
        // negative startX moves it from the left.
        ObjectAnimator.ofFloat(view, "translationX", startX, 0f).apply {
            this.duration = duration
        }.start()
    }

    /** フェードインアニメーション */
    private fun alphaAnimation(view: View, duration: Long) {
        // Fades alpha from 0 to 1, so any alpha set by updateButtons is overwritten while the fade
        // runs and the image ends fully opaque.
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            this.duration = duration
        }.start()
    }

    /** 詳細情報の更新 */
    private fun updateTextDetail() {
        // The detail text is shown only in STOPPED and RECORDING. Its alpha is 0.8 when logged in,
        // lower than the buttons' 1.0, and 0.4 when not.
        when (presenter.status) {
            RideLoggerStatus.STOPPED, RideLoggerStatus.RECORDING -> {
                textDetail?.isVisible = true
                startOrPauseTextResource?.let {
                    textDetail?.text = resources.getString(it)
                    textDetail?.alpha = if (presenter.isLoggedIn) LOGGED_IN_TEXT_DETAIL_OPACITY else UN_LOGGED_IN_OPACITY
                }
            }
            RideLoggerStatus.PAUSED, RideLoggerStatus.AUTO_PAUSED -> {
                textDetail?.isVisible = false
            }
        }
    }
    
    /**
     * Chooses the SMALL finish drawable by placement: ITEM uses the normal image and MAP uses the
     * reversed image.
     */
    private fun setSmallFinishImage() = when (segmentViewType) {
        SegmentViewType.ITEM -> R.drawable.button_ride_log_finish_small
        SegmentViewType.MAP -> R.drawable.button_ride_log_finish_small_reverse
    }

    override fun destroyView() {
        // Clears the presenter's listener before the base teardown, so the presenter keeps no
        // reference to the segment listener after the view is destroyed.
        presenter.segmentListener = null
        super.destroyView()
    }

    /**
     * Durations are in milliseconds and start points are translationX offsets in pixels. The
     * opacity values are alpha levels from 0.0 to 1.0 for logged-in and logged-out states.
     */
    companion object {
        private const val ALPHA_ANIMATION_DURATION = 500L

        private const val MOVE_ANIMATION_DURATION = 250L
        private const val MOVE_ANIMATION_START_POINT = 100f
        private const val MOVE_ANIMATION_START_POINT_SMALL = 50f
        private const val LOGGED_IN_OPACITY = 1.0f
        private const val LOGGED_IN_TEXT_DETAIL_OPACITY = 0.8f
        private const val UN_LOGGED_IN_OPACITY = 0.4f
    }
}
