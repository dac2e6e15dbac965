/*
 * Turns the latest shifting data from the bike into the text of a gear panel. The panel shows
 * chainring and sprocket teeth, front and rear gear positions and the gear ratio, plus a tap that
 * opens the settings dialog. Either the bike or the display data can be pushed in, and each push
 * redraws every field through updateViews. The gear getters read from the stored DisplayData on
 * every access, so each redraw uses the newest values. When the display data carries no tooth
 * pattern, the bike's saved pattern is used instead.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersegment

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.ChainringPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.SprocketPattern
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.GearPosition
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ElementValueFormatter
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import kotlinx.coroutines.Dispatchers
import kotlin.math.roundToInt

class TeethNumberSegmentPresenter(
    private val context: Context,
    private val view: TeethNumberView,
    private var localBike: LocalBike?,
    private val valueFormatter: ElementValueFormatter
) : CoroutinePresenter(Dispatchers.Main) {

    /**
     * Every getter below and updateViews read this field, so updateDisplayData must run before
     * updateLocalBike or onTapped, or the lateinit access throws.
     */
    private lateinit var displayData: DisplayData
    private val fdGearPosition: GearPosition
        get() = displayData.fdGearPosition
    private val fdMaxGear: GearPosition
        get() = displayData.fdMaximumGearPosition
    private val rdGearPosition: GearPosition
        get() = displayData.rdGearPosition
    private val rdMaxGear: GearPosition
        get() = displayData.rdMaximumGearPosition
    private val chainringPattern: ChainringPattern
        get() = displayData.chainringPattern
    private val sprocketPattern: SprocketPattern
        get() = displayData.sprocketPattern
    /**
     * A side counts as known only when both its current and maximum positions hold information. If
     * either is missing, that side's text falls back to the no-information string.
     */
    private val shouldShowFdGearPosition: Boolean
        get() = !(fdGearPosition.isNoInformation || fdMaxGear.isNoInformation)

    private val shouldShowRdGearPositionAndMaxGear: Boolean
        get() = !(rdGearPosition.isNoInformation || rdMaxGear.isNoInformation)

    /**
     * Swapping the bike can change the fallback tooth patterns and the dialog address, so the
     * whole panel is redrawn.
     */
    fun updateLocalBike(localBike: LocalBike?) {
        this.localBike = localBike
        updateViews()
    }

    fun updateDisplayData(displayData: DisplayData) {
        this.displayData = displayData
        updateViews()
    }

    /**
     * The dialog opens only when at least one derailleur is readable and the bike has a non-null
     * address. Otherwise the tap does nothing.
     */
    fun onTapped() {
        if (!canShowSetting()) return
        localBike?.address?.let { address -> view.showSettingDialog(address) }
    }

    private fun canShowSetting(): Boolean {
        return shouldShowFdGearPosition || shouldShowRdGearPositionAndMaxGear
    }

    /**
     * The tooth counts are worked out once and shared by the teeth texts and the ratio. The tap
     * state is refreshed last so it matches the texts just shown.
     */
    private fun updateViews() {
        val chainRingNumberOfTeeth =
            getChainringPattern(chainringPattern).getCurrentTeeth(gearPosition = fdGearPosition, maximumGearPosition = fdMaxGear)
        val cassetteSprocketNumberOfTeeth =
            getSprocketPattern(sprocketPattern).getCurrentTeeth(gearPosition = rdGearPosition, maximumGearPosition = rdMaxGear)
        setFcText(chainRingNumberOfTeeth)
        setCsText(cassetteSprocketNumberOfTeeth)
        setFdGearText()
        setRdGearText()
        setGearRatioText(chainRingNumberOfTeeth, cassetteSprocketNumberOfTeeth)
        view.changeCanTap(canShowSetting())
    }

    private fun setFcText(chainRingNumberOfTeeth: Int?) {
        // The count needs both a known front position and a non-null tooth value from the pattern
        // to be shown.
        val fc = if (shouldShowFdGearPosition && chainRingNumberOfTeeth != null) {
            chainRingNumberOfTeeth.toString()
        } else {
            context.getString(R.string.item_shorter_no_information)
        }
        view.changeFcText(fc)
    }

    private fun setCsText(cassetteSprocketNumberOfTeeth: Int?) {
        val cassetteSproket = if (shouldShowRdGearPositionAndMaxGear && cassetteSprocketNumberOfTeeth != null) {
            cassetteSprocketNumberOfTeeth.toString()
        } else {
            context.getString(R.string.item_shorter_no_information)
        }
        view.changeCsText(cassetteSproket)
    }

    private fun setFdGearText() {
        val fdText = if (shouldShowFdGearPosition) {
            valueFormatter.formatFrontGear(
                gear = fdGearPosition.value,
                maximumPosition = fdMaxGear.value
            )
        } else {
           context.getString(R.string.item_shorter_no_information)
        }
        view.changeFdGearText(fdText)
    }

    /**
     * The rear position and its maximum go into one formatted string, while the front side uses
     * the value formatter instead.
     */
    private fun setRdGearText() {
        val rdText = if (shouldShowRdGearPositionAndMaxGear) {
            context.getStringForTextTable(
                R.string.item_number_of_teeth_rd_gear_position_and_rd_max_gear,
                rdGearPosition.value.toString(), rdMaxGear.value.toString()
            )
        } else {
            context.getString(R.string.item_shorter_no_information)
        }
        view.changeRdGearText(rdText)
    }

    private fun setGearRatioText(chainRingNumberOfTeeth: Int?, cassetteSprocketNumberOfTeeth: Int?) {
        // Unlike the teeth texts, the ratio checks only that both tooth counts are non-null, not
        // the shouldShow flags.
        if(chainRingNumberOfTeeth != null && cassetteSprocketNumberOfTeeth != null) {
            // The ratio is rounded to two decimals before formatting. For example, 50 / 17 =
            // 2.941…, times 100 rounds to 294, and dividing back gives 2.94. The decimal separator
            // follows the app's language locale.
            val ratio = chainRingNumberOfTeeth.toDouble() / cassetteSprocketNumberOfTeeth.toDouble()
            view.changeGearRatioText(
                String.format(SettingsUtil.getLanguage().locale, "%.2f", (ratio * 100.0).roundToInt() / 100.0)
            )
        } else {
            view.changeGearRatioText(context.getString(R.string.item_shorter_no_information))
        }
    }

    // Falls back to the bike's stored pattern when the display data has none
    private fun getChainringPattern(chainringPattern: ChainringPattern): ChainringPattern {
        return if (chainringPattern != ChainringPattern.NO_INFORMATION) chainringPattern
        else localBike?.frontChainringsPattern ?: ChainringPattern.NO_INFORMATION
    }

    /**
     * Does the same as the chainring lookup: it keeps a known pattern, else tries the bike's
     * stored sprocket pattern, and otherwise returns NO_INFORMATION.
     */
    private fun getSprocketPattern(sprocketPattern: SprocketPattern): SprocketPattern {
        return if (sprocketPattern != SprocketPattern.NO_INFORMATION) sprocketPattern
        else localBike?.sproketsPattern ?: SprocketPattern.NO_INFORMATION
    }
}
