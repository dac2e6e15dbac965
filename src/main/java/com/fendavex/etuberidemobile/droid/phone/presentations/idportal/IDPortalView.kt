/*
 * Lists what a caller can ask of the ID portal screen: loading pages, showing dialogs, getting
 * photos and moving to other screens. The suspend methods wait until the user answers a dialog,
 * then return that answer.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer

import java.io.File

interface IDPortalView {

    fun isResumed(): Boolean

    fun showServerError()

    fun showLoadingDialog()

    fun loadUrl(url: String)

    fun goToMeasurementScreen()

    fun onLogout()

    fun onClose()

    fun onSuccessLoggedIn()

    fun goToPickPhotoFromStorageScreen(params: WebViewInputParams)

    fun goToTakePhotoScreen(outputFile: File)

    fun closeLoadingDialog()

    suspend fun showChooseImageResourceDialog(): IDPortalPhotoResourceType

    /**
     * The result tells whether the user accepted restoring the ride log.
     */
    suspend fun showConfirmRestorationRideLogDialog(result: RideLogRestorer.RestoreResult): Boolean

    suspend fun showRideLogRestorerFailedDialog()
}
