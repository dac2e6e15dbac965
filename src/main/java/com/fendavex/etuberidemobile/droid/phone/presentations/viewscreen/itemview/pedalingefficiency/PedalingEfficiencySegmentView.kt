/*
 * Shows left and right pedaling efficiency for one selected moving-average window, in a small
 * layout (SMALL, MEDIUM) or a big one (BIG, OVER). setUpView runs first: it sets colors, chooses
 * the visible layout, widens the big layout for OVER and records the initial window.
 * updatePedalingEfficiencies then stores averages keyed by window, and updateMovingAverageSeconds
 * switches the window; both redraw by looking up the current window in that map. Child views are
 * reached through getters that return the small or big binding view for the current item type, or
 * null otherwise.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.pedalingefficiency

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewPedalingEfficiencySegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

@SuppressLint("ViewConstructor")
class PedalingEfficiencySegmentView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : SegmentView(context, attrs) {
	/**
	 * Used only for OVER items: the big layout's start and end guidelines move to 12.7% and 87.3%
	 * of the width. The two add to 1, so the side margins are equal.
	 */
	companion object {
		/**
		 * ビューのオーバーサイズ (startから)
		 */
		private const val LAYOUT_START_OVERSIZE_PERCENT_MARGIN = 0.127F

		/**
		 *  ビューのオーバーサイズ (endへ)
		 */
		private const val LAYOUT_END_OVERSIZE_PERCENT_MARGIN = 0.873F
	}

	override val isUnitTextVisibility: Boolean
		get() = true
	/**
	 * Inflated and attached at construction, so both the small and big layouts are children of
	 * this view; setUpLayoutVisible hides one of them.
	 */
	override val binding = ViewPedalingEfficiencySegmentBinding.inflate(LayoutInflater.from(context), this, true)
	/**
	 * Empty until updatePedalingEfficiencies runs, so until then both values show the
	 * no-information text.
	 */
	private var pedalingEfficiencies: Map<MovingAverageSeconds, PedalingEfficiency> = mapOf()
	/**
	 * Key into pedalingEfficiencies. It is set from the segment setting in setUpView and changed
	 * by updateMovingAverageSeconds.
	 */
	private var movingAverageSeconds: MovingAverageSeconds = MovingAverageSeconds.DEFAULT

	/**
	 * 左テキストの取得
	 * @return 左テキスト
	 */
	private fun getTextLeftPedalingEfficiency(): PercentFitTextView? {
		// Each getter below picks the small or big variant of one child view by item type. Any
		// other type yields null, and callers use ?. so nothing is written.
		return when (itemViewType) {
			ItemViewType.SMALL, ItemViewType.MEDIUM -> {
				binding.textLeftPedalingEfficiencySmall
			}

			ItemViewType.BIG, ItemViewType.OVER -> {
				binding.textLeftPedalingEfficiencyBig
			}

			else -> {
				null
			}
		}
	}

	/**
	 * 右テキストの取得
	 * @return 右テキスト
	 */
	private fun getTextRightPedalingEfficiency(): PercentFitTextView? {
		return when (itemViewType) {
			ItemViewType.SMALL, ItemViewType.MEDIUM -> {
				binding.textRightPedalingEfficiencySmall
			}

			ItemViewType.BIG, ItemViewType.OVER -> {
				binding.textRightPedalingEfficiencyBig
			}

			else -> {
				null
			}
		}
	}

	/**
	 * 中央の縦線の取得
	 * @return 中央の縦線
	 */
	private fun getViewCenteringDivider(): ImageView? {
		return when (itemViewType) {
			ItemViewType.SMALL, ItemViewType.MEDIUM -> {
				binding.viewCenteringDividerSmall
			}

			ItemViewType.BIG, ItemViewType.OVER -> {
				binding.viewCenteringDividerBig
			}

			else -> {
				null
			}
		}
	}

	/**
	 * 右R/Lテキストの取得
	 * @return 右R/Lテキスト
	 */
	private fun getTextRight(): PercentFitTextView? {
		return when (itemViewType) {
			ItemViewType.SMALL, ItemViewType.MEDIUM -> {
				binding.textRightSmall
			}

			ItemViewType.BIG, ItemViewType.OVER -> {
				binding.textRightBig
			}

			else -> {
				null
			}
		}
	}

	/**
	 * 左R/Lテキストの取得
	 * @return 左R/Lテキスト
	 */
	private fun getTextLeft(): PercentFitTextView? {
		return when (itemViewType) {
			ItemViewType.SMALL, ItemViewType.MEDIUM -> {
				binding.textLeftSmall
			}

			ItemViewType.BIG, ItemViewType.OVER -> {
				binding.textLeftBig
			}

			else -> {
				null
			}
		}
	}

	/**
	 * 移動平均値テキストの取得
	 * @return 移動平均値テキスト
	 */
	private fun getTextMovingAverageSecond(): TextView? {
		return when (itemViewType) {
			ItemViewType.SMALL, ItemViewType.MEDIUM -> {
				binding.textMovingAverageSecondSmall
			}

			ItemViewType.BIG, ItemViewType.OVER -> {
				binding.textMovingAverageSecondBig
			}

			else -> {
				null
			}
		}
	}

	/**
	 * 移動平均ユニットテキストの取得
	 * @return 移動平均ユニットテキスト
	 */
	private fun getTextMovingAverageUnit(): TextView? {
		return when (itemViewType) {
			ItemViewType.SMALL, ItemViewType.MEDIUM -> {
				binding.textMovingAverageUnitSmall
			}

			ItemViewType.BIG, ItemViewType.OVER -> {
				binding.textMovingAverageUnitBig
			}

			else -> {
				null
			}
		}
	}

	/**
	 * セグメントのセットアップをします.
	 *
	 * @param setting セグメント設定
	 * @param tag タグ
	 * @param segmentViewType セグメントのビュータイプ
	 * @param listener セグメントアイテムリスナー
	 * @param isViewScreen ビュースクリーンかどうか
	 */
	override fun setUpView(
		setting: SegmentElementSetting,
		tag: String,
		segmentViewType: SegmentViewType,
		listener: SegmentItemListener,
		isViewScreen: Boolean
	) {
		// Runs before the steps below, which read itemViewType and segmentViewType from the base
		// class.
		super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
		setUpTextColor()
		setUpLayoutVisible()
		// Only OVER moves the guidelines; BIG uses the same big layout without this change.
		if (itemViewType == ItemViewType.OVER) {
			binding.guidelineBigStartMargin.setGuidelinePercent(LAYOUT_START_OVERSIZE_PERCENT_MARGIN)
			binding.guidelineBigEndMargin.setGuidelinePercent(LAYOUT_END_OVERSIZE_PERCENT_MARGIN)
		}
		updateUnit(context.getStringForTextTable(R.string.segment_pedaling_efficiency_unit, ""))
		// Values are not redrawn here; they appear once data or a window change arrives.
		updateMovingAverageSecondText(setting.movingAverageSeconds)
	}

	/**
	 * ムービング平均 秒単位を更新します
	 * @param movingAverageSeconds ムービング平均
	 */
	private fun updateMovingAverageSecondText(movingAverageSeconds: MovingAverageSeconds) {
		// Stored even when no label view exists for the item type, so value lookups still use this
		// window.
		this.movingAverageSeconds = movingAverageSeconds
		getTextMovingAverageSecond()?.text = movingAverageSeconds.text
	}

	/**
	 * ペダリング効率のデータを更新します
	 *
	 * @param pedalingEfficiencies ペダリング効率
	 */
	override fun updatePedalingEfficiencies(pedalingEfficiencies: Map<MovingAverageSeconds, PedalingEfficiency>) {
		// The whole map is kept, not just the current entry, so a later window change can redraw
		// without new data.
		this.pedalingEfficiencies = pedalingEfficiencies
		updatePedalingEfficiencyText()
	}

	/**
	 * ペダリング効率値を更新します
	 */
	private fun updatePedalingEfficiencyText() {
		// A missing key and a null side both fall through to the no-information text. Example: if
		// the entry for the current window has left 52 and right null, left shows "52" and right
		// shows no-information; if there is no entry, both sides do.
		val currentPedalingEfficiency = pedalingEfficiencies[movingAverageSeconds]
		val left = currentPedalingEfficiency?.left?.toString() ?: getNoInformationText()
		val right = currentPedalingEfficiency?.right?.toString() ?: getNoInformationText()
		getTextLeftPedalingEfficiency()?.text = left
		getTextRightPedalingEfficiency()?.text = right
	}

	/**
	 *  情報なしテキストの取得
	 *  @return 情報なしテキスト
	 */
	private fun getNoInformationText(): String {
		return this.context.getString(R.string.item_shorter_no_information)
	}

	/**
	 * ムービング平均データを更新します.
	 * @param movingAverageSeconds ムービング平均秒
	 */
	override fun updateMovingAverageSeconds(movingAverageSeconds: MovingAverageSeconds) {
		super.updateMovingAverageSeconds(movingAverageSeconds)

		// The label step stores the new window, which the value lookup reads, so these two calls
		// must stay in this order.
		updateMovingAverageSecondText(movingAverageSeconds)
		updatePedalingEfficiencyText()
	}

	/**
	 * テキストカラーをセットアップします
	 */
	private fun setUpTextColor() {
		// The value texts use the base class's valueTextColor for every segment type; only the
		// divider, R/L labels and moving-average texts vary.
		val color = valueTextColor
		getTextLeftPedalingEfficiency()?.setTextColor(color)
		getTextRightPedalingEfficiency()?.setTextColor(color)
		// ITEM uses white variants and MAP black ones. Any other segment type leaves the layout's
		// own colors and divider image.
		when (segmentViewType) {
			SegmentViewType.ITEM -> {
				getViewCenteringDivider()?.setImageResource(R.drawable.shape_rounded_corners_1dp)
				getTextLeft()?.setTextColor(context.getColor(R.color.white_alpha_80))
				getTextRight()?.setTextColor(context.getColor(R.color.white_alpha_80))
				getTextMovingAverageSecond()?.setTextColor(context.getColor(android.R.color.white))
				getTextMovingAverageUnit()?.setTextColor(context.getColor(R.color.white_alpha_80))
			}

			SegmentViewType.MAP -> {
				getViewCenteringDivider()?.setImageResource(R.drawable.shape_rounded_corners_1dp_black)
				getTextLeft()?.setTextColor(context.getColor(R.color.black_alpha_80))
				getTextRight()?.setTextColor(context.getColor(R.color.black_alpha_80))
				getTextMovingAverageSecond()?.setTextColor(context.getColor(android.R.color.black))
				getTextMovingAverageUnit()?.setTextColor(context.getColor(R.color.black_alpha_80))
			}

			else -> {}
		}
	}

	/**
	 * レイアウトを表示します
	 */
	private fun setUpLayoutVisible() {
		// Any type other than SMALL or MEDIUM shows the big layout, including types for which the
		// getters return null.
		val isItemSmall = listOf(ItemViewType.SMALL, ItemViewType.MEDIUM).contains(itemViewType)
		binding.layoutSmall.visibility = if (isItemSmall) VISIBLE else GONE
		binding.layoutBig.visibility = if (isItemSmall) GONE else VISIBLE
	}
}
