/*
 * Assigns a chosen bike to a ride log: the choice is saved through the repository, a failure shows
 * a dialog on the main thread, and success updates the local ride log and its BIKE item, reloads
 * bikes, then refreshes the view.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.Context

import com.fendavex.etuberidemobile.droid.phone.models.RideLogBasicInformationType


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RideLogViewerPresenter.selectBikeName(bikeIndex: Int, rideLogId: Int, originalPosition: Int, context: Context) {
    // bikeIndex must be a valid index into getMyBikes(), or this lookup throws.
    val bikeId = getMyBikes()[bikeIndex].myBikeId
    val bikeName = getMyBikes()[bikeIndex].nickname
    val isSuccess = rideLogRepository.updateRideLogMyBike(rideLogId, bikeId)

    if (!isSuccess) {
        withContext(Dispatchers.Main) {
            view.showBikeNameSettingCommunicationFailedDialog(bikeIndex, originalPosition)
        }
        return
    }

    rideLogRepository.clearLists()

    rideLog.myBikeID = bikeId
    rideLog.myBikeNickname = bikeName
    // A null item raises NullPointerException, so the view is never updated.
    val item = RideLogBasicInformationType.BIKE.makeBasicInformationItem(context, rideLog) ?: throw NullPointerException()
    // With no BIKE item, indexOfFirst returns -1 and the assignment below throws.
    val index = basicInformationItems.indexOfFirst { it.type == RideLogBasicInformationType.BIKE }
    basicInformationItems[index] = item
    myBikeRepository.reload()

    withContext(Dispatchers.Main) {
        view.updateBikeName(item)
    }
}
