package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exchanges the Strava authorization code for account data, saves it, then starts the Strava
 * upload on the main thread.
 */
internal class OnLoggedInSuccessCoroutine(
        private val presenter: RideLogViewerPresenter,
        private val code: String
) {


    suspend fun invokeSuspend() {

        // Exchanges the authorization code for Strava account data through the repository.
        // On failure nothing is saved and the presenter is not told.
        val response = presenter.repository.authenticate(code) ?: return

        // Account data is saved on the caller's context, before the UI update.
        presenter.saveAccountData(response)
        // The presenter's UI update must run on the main thread.
        withContext(Dispatchers.Main) {
            presenter.doStravaUploadAfterLogin()
        }
    }
}
