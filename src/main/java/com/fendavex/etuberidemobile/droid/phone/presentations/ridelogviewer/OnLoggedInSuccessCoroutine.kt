package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exchanges the Strava authorization code for account data, saves it, then hands the code to the
 * presenter on the main thread.
 */
internal class OnLoggedInSuccessCoroutine(
        private val presenter: RideLogViewerPresenter,
        private val code: String
) {


    suspend fun invokeSuspend() {

        // Client ID and secret come from the repository; the code is the one passed in.
        val request = StravaAuthenticationRequest(presenter.repository.getClientID(), presenter.repository.getClientSecret(), code)
        // Exchanges the authorization code for Strava account data
        val result = APIClient.call(request)
        // On failure nothing is saved and the presenter is not told.
        if (result.isFailed) {
            return
        }

        val response = result.value as StravaAuthenticationResponse
        // Account data is saved on the caller's context, before the UI update.
        presenter.saveAccountData(response)
        // The presenter's UI update must run on the main thread.
        withContext(Dispatchers.Main) {
            presenter.onLoggedInSuccessMainUpdate(code)
        }
    }
}
