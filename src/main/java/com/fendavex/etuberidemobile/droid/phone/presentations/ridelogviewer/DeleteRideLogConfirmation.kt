/*
 * Deletes a ride log through the repository, then on the main thread either removes its local file
 * and pops the screen, or shows a network error; both paths dismiss the progress dialog.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RideLogViewerPresenter.deleteRideLogConfirmation(rideLogId: Int) {
    // Attempt to delete ride log
    val success = this.rideLogRepository.deleteRideLog(rideLogId)

    // UI calls are switched to the main dispatcher, while the delete above runs on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
       if (success) {
           // Remove local files if deleted
           this@deleteRideLogConfirmation.localRideLogRepository.deleteFileFromResourceDirectory(this@deleteRideLogConfirmation.rideLog.rideDate)

           this@deleteRideLogConfirmation.view.dismissProgressDialog()

           this@deleteRideLogConfirmation.view.popBackStack()
       } else {
           this@deleteRideLogConfirmation.view.dismissProgressDialog()
           this@deleteRideLogConfirmation.view.showNetworkErrorDialog()
       }
    }
}
