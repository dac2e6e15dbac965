/*
 * Receives upload outcomes for Fendavex Connect Lab and Strava: success, failure, or a request to
 * show a login dialog.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

/**
 * アップローダーのコールバックです。
 */
interface RideLogViewerUploaderCallback {
    fun onSuccessFendavexConnectLabUpload()
    fun onFailedFendavexConnectLabUpload()
    fun showFendavexConnectLabLoginDialog()
    fun onSuccessStravaUpload()
    fun onFailedStravaUpload()
    fun showStravaLoginDialog()
}
