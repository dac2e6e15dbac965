/*
 * Saves whether the user asked to hide the home tutorial, then tells the view to close.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.measurementtutorial

import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class MeasurementTutorialPresenter(private val view: MeasurementTutorialView) {

    fun onOkButtonClicked(isChecked: Boolean) {
        SettingsUtil.setHomeTutorialAsHidden(isChecked)
        view.finishTutorial()
    }
}
