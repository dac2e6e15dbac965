/*
 * Builds the navigation directions for leaving the bike connection screen. The add-sensor and
 * bike-register routes need no arguments, so they are plain ActionOnlyNavDirections carrying only
 * an action id. The sensor-setting route wraps the sensor address in a private data class that
 * packs it into a Bundle. The private constructor leaves the companion factories as the only way
 * to get these objects.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendavex.etuberidemobile.droid.phone.R

class BikeConnectionFragmentDirections private constructor() {
    private data class ActionBikeConnectionFragmentToSensorSettingFragment(val sensorAddress: String) : NavDirections {
        override fun getActionId() = R.id.action_bikeConnectionFragment_to_sensorSettingFragment

        override fun getArguments() = Bundle().apply {
            // The receiving destination reads the address back under this exact key.
            putString("sensorAddress", sensorAddress)
        }
    }

    companion object {
        fun actionBikeConnectionFragmentToAddSensorFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_bikeConnectionFragment_to_addSensorFragment)

        fun actionBikeConnectionFragmentToSensorSettingFragment(sensorAddress: String): NavDirections =
            ActionBikeConnectionFragmentToSensorSettingFragment(sensorAddress)

        fun actionBikeConnectionFragmentToBikeRegisterFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_bikeConnectionFragment_to_bikeRegisterFragment)
    }
}
