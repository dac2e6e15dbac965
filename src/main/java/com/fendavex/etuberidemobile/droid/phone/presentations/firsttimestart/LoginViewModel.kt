/*
 * Lets the login screen record, through FirstTimeStartRepository, whether it has been displayed.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository

class LoginViewModel(application: Application): AndroidViewModel(application) {
  /**
   * The repository is built from the application context rather than an activity, matching this
   * view model's lifetime.
   */
  private val firstTimeStartRepository: FirstTimeStartRepository = FirstTimeStartRepository(application.applicationContext)

  fun updateIsLoginDisplayed(isLoginDisplayed: Boolean) {
    firstTimeStartRepository.isLoginDisplayed = isLoginDisplayed
  }
}
