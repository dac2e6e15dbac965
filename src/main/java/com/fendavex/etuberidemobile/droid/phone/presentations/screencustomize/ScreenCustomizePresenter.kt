/*
 * Keeps the list of selected page numbers for the customize screen. The list is loaded from the
 * view settings repository, saved back on every toggle, and turned into flags for the view. Page
 * positions from the view are indices into viewNumbers, so every method depends on that ordering.
 * Because setOf keeps insertion order, position 0 is the map page when logged in and VIEW1
 * otherwise.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.screencustomize

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.repositories.ViewSettingsRepository
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class ScreenCustomizePresenter(
    private val view: ScreenCustomizeView,
    private val viewSettingsRepository: ViewSettingsRepository
) {

    private var selectItemViews = mutableListOf<Int>()
    /**
     * Login state is read once when the presenter is built, so the page list does not change if
     * the user logs in or out later.
     */
    val viewNumbers: Set<Int> = if (ETubeRideApplication.instance.userRepository.isLoggedIn) {
        setOf(
            ViewNumber.MAP.pageNumber,
            ViewNumber.VIEW1.pageNumber,
            ViewNumber.VIEW2.pageNumber,
            ViewNumber.VIEW3.pageNumber,
            ViewNumber.VIEW4.pageNumber,
            ViewNumber.VIEW5.pageNumber
        )
    } else {
        setOf(
            ViewNumber.VIEW1.pageNumber,
            ViewNumber.VIEW2.pageNumber,
            ViewNumber.VIEW3.pageNumber,
            ViewNumber.VIEW4.pageNumber,
            ViewNumber.VIEW5.pageNumber
        )
    }

    init {
        selectItemViews = viewSettingsRepository.selectViews.toMutableList()
    }

    /**
     * Maps the pager position to its page number and adds or removes it. It then persists the
     * whole list and asks the view to refresh that position.
     */
    fun updateSelectItemViews(isChecked: Boolean, currentItem: Int) {
        if (isChecked) {
            selectItemViews.add(viewNumbers.toList()[currentItem])
        } else if (selectItemViews.contains(viewNumbers.toList()[currentItem])) {
            selectItemViews.remove(viewNumbers.toList()[currentItem])
        }
        viewSettingsRepository.saveSelectViews(selectItemViews)
        view.onUpdateSelectViews(currentItem)
    }

    fun onPageSelected(position: Int) {
        val isMapPage = viewNumbers.toList()[position] == ViewNumber.MAP.pageNumber
        val isChecked = selectItemViews.contains(viewNumbers.toList()[position])
        // A checked page can be unchecked only while more than one page is selected. With one page
        // selected and checked, both 1 > 1 and !true are false, so the checkbox is disabled; with
        // two selected it stays enabled.
        val isEnabled = selectItemViews.size > MIN_SELECT_ITEM_VIEWS_SIZE || !isChecked

        view.onPageSelected(isMapPage, isChecked, isEnabled)
    }

    fun resetItemViewsSettings(isAllReset: Boolean, position: Int) {
        if (isAllReset) {
            viewSettingsRepository.resetAllViewSettings()
        } else {
            viewSettingsRepository.resetViewSettings(ViewNumber.fromValue(viewNumbers.toList()[position]))
        }
        // Reloads the selection from the repository because the reset may have changed the stored
        // list. It then recomputes the same flags as onPageSelected for the current position.
        selectItemViews = viewSettingsRepository.selectViews.toMutableList()

        val isMapPage = viewNumbers.toList()[position] == ViewNumber.MAP.pageNumber
        val isChecked = selectItemViews.contains(viewNumbers.toList()[position])
        val isEnabled = selectItemViews.size > MIN_SELECT_ITEM_VIEWS_SIZE || !isChecked

        view.onPageSelected(isMapPage, isChecked, isEnabled)
        view.onResetItemViews(isAllReset)
    }

    fun showTutorialIfNeeded() {
        // Shows the tutorial only when it has not been marked displayed and has not been hidden.
        // The displayed flag is set right after, so later calls skip it.
        if (!SettingsUtil.isScreenCustomizeTutorialDisplayed && !SettingsUtil.isScreenCustomizeTutorialHidden()) {
            view.showScreenCustomizeTutorial()
            SettingsUtil.isScreenCustomizeTutorialDisplayed = true
        }
    }

    companion object {
        // This is the minimum number of selected items required
        // that should always be kept in the view
        private const val MIN_SELECT_ITEM_VIEWS_SIZE = 1
    }
}
