/*
 * Persists tutorial settings for MAP only. Opening marks it as displayed, and the checkbox state
 * marks it hidden or not. The else branches do nothing.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.tutorial

import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class TutorialPresenter(
    val view: TutorialView,
    val type: TutorialType
) {

    fun onCreate() {
        when (type) {
            TutorialType.MAP -> SettingsUtil.setIsMapTutorialDisplayed(true)
            else -> Unit
        }
    }

    fun onCheckedChanged(isChecked: Boolean) {
        when (type) {
            TutorialType.MAP -> SettingsUtil.setMapTutorialAsHidden(isChecked)
            else -> Unit
        }
    }

    fun close() {
        view.close()
    }
}
