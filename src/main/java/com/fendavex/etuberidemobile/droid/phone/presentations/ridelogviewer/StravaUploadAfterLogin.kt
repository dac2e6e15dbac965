/*
 * Resumes a Strava upload after login by rerunning the upload-icon click handler.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

fun RideLogViewerPresenter.doStravaUploadAfterLogin() {
    this.onStravaUploadIconClicked()
}
