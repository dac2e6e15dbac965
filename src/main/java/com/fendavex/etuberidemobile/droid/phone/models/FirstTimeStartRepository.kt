/*
 * Backs first-run setup with the application's country repository. Country name, login
 * availability and country ID pass straight through to it. The login-displayed flag is stored in
 * that repository's preferences under a key from string resources.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R

class FirstTimeStartRepository(private val context: Context) {
    /**
     * Fetched from the application singleton on every access. The cast throws ClassCastException
     * if a different implementation is installed.
     */
    val countryRepository: CountryRepositoryImpl
        get() = ETubeRideApplication.instance.countryRepository as CountryRepositoryImpl

    var countryName
        get() = countryRepository.countryName
        set(value) {
            countryRepository.countryName = value
        }

    var canLoginGigya
        get() = countryRepository.canLoginGigya
        set(value) {
            countryRepository.canLoginGigya = value
        }

    var countryID: Int?
        get() = countryRepository.countryID
        set(value) {
            countryRepository.countryID = value
        }

    var isLoginDisplayed: Boolean
        get() = countryRepository.preferences
            .getBoolean(context.getString(R.string.data_key_is_login_displayed), false)
        set(value) {
            countryRepository.preferences.edit().apply {
                putBoolean(context.getString(R.string.data_key_is_login_displayed), value)
                // apply() queues the write instead of committing it at once.
                apply()
            }
        }
}
