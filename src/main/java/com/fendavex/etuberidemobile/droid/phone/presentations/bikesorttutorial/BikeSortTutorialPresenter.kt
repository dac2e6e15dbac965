/*
 * Saves the checkbox choice through SettingsUtil before telling the view to close, so the setting
 * is written before the screen finishes.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikesorttutorial

import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class BikeSortTutorialPresenter(private val view: BikeSortTutorialView) {

    fun onOkButtonClicked(isChecked: Boolean) {
        SettingsUtil.setBikeSortTutorialAsHidden(isChecked)
        view.finishBikeSortTutorial()
    }
}
