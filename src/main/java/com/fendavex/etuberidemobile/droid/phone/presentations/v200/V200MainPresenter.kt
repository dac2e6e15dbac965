/*
 * When the screen is created, the log footer tab is shown only if countryRepository.canLoginGigya
 * is true. Footer clicks are routed through handleItemClick.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.v200

import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.presentations.FooterTab
import kotlinx.coroutines.Dispatchers

class V200MainPresenter(
    private val countryRepository: CountryRepository,
    private val view: V200MainView
) : CoroutinePresenter(Dispatchers.Main) {

    fun onCreate() {
        view.setLogTabVisible(isLogTabVisible = countryRepository.canLoginGigya)
    }

    /**
     * Returns true only for RIDE, after navigating to the ride view. LOG, BIKE and SETTING return
     * false. The when is an expression with no else, so a new FooterTab value needs a branch here.
     */
    fun handleItemClick(footerTab: FooterTab): Boolean {
        return when (footerTab) {
            FooterTab.RIDE -> {
                view.goToRideView()
                true
            }
            FooterTab.LOG -> false
            FooterTab.BIKE -> false
            FooterTab.SETTING -> false
        }
    }
}
