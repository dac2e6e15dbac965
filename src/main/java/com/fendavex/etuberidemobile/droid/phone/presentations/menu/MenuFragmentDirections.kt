/*
 * Builds the navigation actions from the menu screen to its sub-screens. Each one is an
 * argument-free NavDirections that wraps a single action id from the navigation resources.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendavex.etuberidemobile.droid.phone.R

/**
 * The private constructor leaves the companion factories as the only entry, e.g.
 * actionMenuFragmentToOfflineMapFragment() handed to a NavController's navigate.
 */
class MenuFragmentDirections private constructor() {
    companion object {
        fun actionMenuFragmentToStravaLinkageFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_menuFragment_to_StravaLinkageFragment)

        fun actionMenuFragmentToDFlySwitchFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_menuFragment_to_dFlySwitchFragment)

        fun actionMenuFragmentToOfflineMapFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_menuFragment_to_offlineMapFragment)

        fun actionMenuFragmentToDisplayLicenseFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_menuFragment_to_displayLicenseFragment)

        fun actionMenuFragmentToTermsOfPolicyDetailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_menuFragment_to_termsOfPolicyDetailFragment)

    }
}
