/*
 * Holds the editing state for one stored bike's chainring and sprocket teeth patterns and drives
 * TeethNumberSettingView. When it is built, it looks up the bike by address, reads the
 * controller's gear data and builds the picker lists; onCreateView must run next to set the
 * selections and labels. A side can be edited only when the unit reports gear data but no pattern
 * for that side, and each picker callback updates the selection, the label and the save button.
 * Saving writes both selected raw values to the repository and dismisses the view.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersetting

import com.fendavex.etuberidemobile.droid.phone.ble.Di2GearsData
import com.fendavex.etuberidemobile.droid.phone.ble.models.ChainringPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.GearTeethPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.SprocketPattern
import com.fendavex.etuberidemobile.droid.phone.models.GearPosition
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.repository.LocalBikeRepository
import kotlinx.coroutines.Dispatchers

class TeethNumberSettingPresenter(
    private val view: TeethNumberSettingView,
    mainController: MainController,
    private val localBikeRepository: LocalBikeRepository,
    private val address: String
) : CoroutinePresenter(Dispatchers.Main) {

    /**
     * Throws IllegalArgumentException when no stored bike has this address, so the presenter can't
     * exist for an unknown bike.
     */
    private val localBike: LocalBike = localBikeRepository.getLocalBikes().find { it.address == address }
        ?: throw IllegalArgumentException()
    /**
     * Null when the controller has no gear data. Then both maximum positions are null, both lists
     * are empty and both sides stay disabled.
     */
    private val di2GearsData: Di2GearsData? = mainController.fendavexUnitDi2GearsData

    private val fdMaxGearPosition = di2GearsData?.fdMaximumGearPosition
    private val rdMaxGearPosition = di2GearsData?.rdMaximumGearPosition

    private var selectedChainringPattern: ChainringPattern = ChainringPattern.NO_INFORMATION
    private var selectedSprocketPattern: SprocketPattern = SprocketPattern.NO_INFORMATION

    /**
     * Kotlin runs property initializers from top to bottom, so these must stay below the maximum
     * gear positions they read; otherwise the lists would be built from null and come out empty.
     */
    private val chainringPatterns = getAvailableChainringPatterns()
    private val sprocketPatterns = getAvailableSprocketPatterns()

    /**
     * Editable only when the unit has gear data, its front maximum position is enabled, and it
     * reports no chainring pattern of its own. A pattern that comes from the unit is shown but
     * can't be changed.
     */
    private val isEnableFrontChainring: Boolean
        get() = (di2GearsData != null
                && di2GearsData.fdMaximumGearPosition.isEnabled
                && di2GearsData.chainringPattern == ChainringPattern.NO_INFORMATION)

    private val isEnableCassetteSprocket: Boolean
        get() = (di2GearsData != null
                && di2GearsData.rdMaximumGearPosition.isEnabled
                && di2GearsData.sprocketPattern == SprocketPattern.NO_INFORMATION)

    private val isEnableSaveButton: Boolean
        get() = isEnableFrontChainring || isEnableCassetteSprocket

    fun onCreateView() {
        setUpFrontChainring()
        setUpCassetteSprocket()
        // Starts disabled whichever sides are editable; only a picker change checks it again.
        view.setEnableSaveButton(false)
    }

    fun onDismiss() {
    }

    fun onSaveTapped() {
        // Writes both sides, including a side the user could not edit, whose selection then holds
        // whatever the setUp methods chose.
        localBikeRepository.update(
            localBike,
            rawValueFrontChainringsPattern = selectedChainringPattern.rawValue,
            rawValueSproketsPattern = selectedSprocketPattern.rawValue
        )
        view.dismiss()
    }

    fun onCancelTapped() {
        view.dismiss()
    }

    fun onFrontChainringTapped() {

        // Falls back to position 0, which is NO_INFORMATION whenever the list is non-empty. The
        // list is non-empty whenever this button is enabled, because enabling it needs gear data.
        val selectedPosition = when {
            chainringPatterns.indexOf(selectedChainringPattern) != -1 -> {
                chainringPatterns.indexOf(selectedChainringPattern)
            }
            else -> {
                0
            }
        }

        val items = chainringPatterns.map { pattern ->
            when (pattern) {
                // Shown as a blank entry in the picker, while the button label for the same value
                // is " - ".
                ChainringPattern.NO_INFORMATION -> {
                    " "
                }
                else -> {
                    getTextFromChainringPattern(pattern)
                }
            }
        }.toTypedArray()

        view.showPicker(items, selectedPosition) { position ->
            if (selectedChainringPattern != chainringPatterns[position]) {
                selectedChainringPattern = chainringPatterns[position]
                updateFrontChainringView()
                view.setEnableSaveButton(isEnableSaveButton)
            }
        }
    }

    fun onCassetteSprocketTapped() {

        val selectedPosition = when {
            sprocketPatterns.indexOf(selectedSprocketPattern) != -1 -> {
                sprocketPatterns.indexOf(selectedSprocketPattern)
            }
            else -> {
                0
            }
        }

        val items = sprocketPatterns.map { pattern ->
            when (pattern) {
                SprocketPattern.NO_INFORMATION -> {
                    " "
                }
                else -> {
                    getTextFromSprocketPattern(pattern)
                }
            }
        }.toTypedArray()

        view.showPicker(items, selectedPosition) { position ->
            if (selectedSprocketPattern != sprocketPatterns[position]) {
                selectedSprocketPattern = sprocketPatterns[position]
                updateCassetteSprocketView()
                view.setEnableSaveButton(isEnableSaveButton)
            }
        }
    }

    private fun setUpFrontChainring() {
        selectedChainringPattern =
            when {
                // Prefers the unit's reported pattern, else the pattern stored on the local bike.
                // Either one is then reset to NO_INFORMATION if its length doesn't match the front
                // maximum gear position; for example, a stored three-value pattern is reset when
                // the maximum position value is 2.
                di2GearsData != null && di2GearsData.chainringPattern != ChainringPattern.NO_INFORMATION -> {
                    di2GearsData.chainringPattern
                }
                else -> {
                    localBike.frontChainringsPattern
                }
            }

        if (isInvalidGearTeethPattern(selectedChainringPattern, fdMaxGearPosition)) {
            selectedChainringPattern = ChainringPattern.NO_INFORMATION
        }
        updateFrontChainringView()
    }

    private fun setUpCassetteSprocket() {
        selectedSprocketPattern =
            when {
                // Same priority and length check as the front side, but against the rear maximum
                // position.
                di2GearsData != null && di2GearsData.sprocketPattern != SprocketPattern.NO_INFORMATION -> {
                    di2GearsData.sprocketPattern
                }
                else -> {
                    localBike.sproketsPattern
                }
            }

        if (isInvalidGearTeethPattern(selectedSprocketPattern, rdMaxGearPosition)) {
            selectedSprocketPattern = SprocketPattern.NO_INFORMATION
        }
        updateCassetteSprocketView()
    }

    private fun updateFrontChainringView() {
        view.setEnableFrontChainring(isEnableFrontChainring, getTextFromChainringPattern(selectedChainringPattern))
    }

    private fun updateCassetteSprocketView() {
        view.setEnableCassetteSprocket(isEnableCassetteSprocket, getTextFromSprocketPattern(selectedSprocketPattern))
    }

    private fun getTextFromChainringPattern(chainringPattern: ChainringPattern): String {
        return when (chainringPattern) {
            ChainringPattern.NO_INFORMATION -> " - "
            else -> {
                val builder = StringBuilder()
                // Joins every value with hyphens, with none after the last, so a pattern of 50 and
                // 34 reads "50-34".
                chainringPattern.pattern.forEachIndexed { index, value ->
                    builder.append(value)
                    if (chainringPattern.pattern.size - 1 != index) {
                        builder.append("-")
                    }
                }
                builder.toString()
            }
        }
    }

    /**
     * Shows only the first and last values, so a pattern running from 11 to 34 reads "11-34".
     */
    private fun getTextFromSprocketPattern(sprocketPattern: SprocketPattern): String {
        return when (sprocketPattern) {
            SprocketPattern.NO_INFORMATION -> " - "
            else -> {
                "${sprocketPattern.pattern.first()}-${sprocketPattern.pattern.last()}"
            }
        }
    }

    private fun getAvailableChainringPatterns(): List<ChainringPattern> {
        val availableChainringPatterns = mutableListOf<ChainringPattern>()
        // Stays empty when the front maximum position is unknown. Otherwise NO_INFORMATION comes
        // first, followed by every pattern whose length equals the maximum position value, in enum
        // declaration order.
        fdMaxGearPosition?.let { gearPosition ->
            availableChainringPatterns.add(ChainringPattern.NO_INFORMATION)
            ChainringPattern.values().forEach { pattern ->
                if (pattern.pattern.size == gearPosition.value) {
                    availableChainringPatterns.add(pattern)
                }
            }
        }
        return availableChainringPatterns
    }

    private fun getAvailableSprocketPatterns(): List<SprocketPattern> {
        val availableSprocketPatterns = mutableListOf<SprocketPattern>()
        rdMaxGearPosition?.let { gearPosition ->
            availableSprocketPatterns.add(SprocketPattern.NO_INFORMATION)
            SprocketPattern.values().forEach { pattern ->
                if (pattern.pattern.size == gearPosition.value) {
                    availableSprocketPatterns.add(pattern)
                }
            }
        }
        return availableSprocketPatterns
    }

    /**
     * True when the maximum position is unknown or the pattern's length differs from its value.
     */
    private fun isInvalidGearTeethPattern(
        gearTeethPattern: GearTeethPattern,
        maxGearPosition: GearPosition?
    ): Boolean =
        maxGearPosition == null || gearTeethPattern.pattern.size != maxGearPosition.value
}
