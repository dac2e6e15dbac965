/*
 * Saves the user's agreement and related defaults through SettingsUtil, then asks the view to move
 * on, opening main when operating precautions are set to hidden.
 */
package com.fendavex.etuberidemobile.droid.phone

import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class TermsOfUsePresenter(private val view: TermsView) {

    /**
     * Read from the application singleton on each access rather than stored.
     */
    private val countryRepository: CountryRepository
        get() = ETubeRideApplication.instance.countryRepository

    fun onNextButtonClicked() {
        SettingsUtil.setTermsOfUseAgree(true)
        SettingsUtil.setUpDefaultItems(countryRepository.canLoginGigya)
        SettingsUtil.setCurrentTermsOfUseAgreeVersion()
        SettingsUtil.initLanguagePreferenceIfNeeded()

        // All settings are written before this call, because the view finishes the activity as it
        // navigates.
        view.goToNextScreen(SettingsUtil.getOperatingPrecautionsHide())
    }
}
