/*
 * Caches the signed-in user's ride log summaries and keeps them in step with the server, paging
 * forward with a cursor that each successful load returns. loadRideLogs first checks login and
 * paging state, then runs the fetch in an async child whose Deferred backs isRideLogReloading. A
 * first page replaces the cached list, while later pages are appended to it. Deletes change the
 * local list only after the server reports success, and a bike change clears the cache so that the
 * next load fetches it again.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.MyBikeSwitchRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogDeleteRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsFromRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.isMapImageRegistered
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.MultipartBody

class RideLogRepositoryImpl(private val userRepository: UserRepository) : RideLogRepository {
    override var rideLogs: MutableList<RideLogSummary> = mutableListOf()

    override var isLoaded = false

    override val isRideLogReloading: Boolean
        get() = callRideLogsFromRequestDeferred?.isActive ?: false

    /**
     * Cursor for the next page, taken from the last successful response. Null means either no
     * further page or nothing loaded yet.
     */
    private var nextRideLogId: Int? = null

    /**
     * Kept only so isRideLogReloading can report whether a fetch is still running.
     */
    private var callRideLogsFromRequestDeferred: Deferred<Boolean>? = null

    override fun clearLists() {
        isLoaded = false
        rideLogs.clear()
    }

    override suspend fun deleteRideLogs(ids: List<Int>): Boolean {
        val response = APIClient.call(RideLogDeleteRequest(ids))

        return if (response.isSuccess) {
            removeAll(ids)
            true
        } else false
    }

    override suspend fun deleteRideLog(id: Int): Boolean = deleteRideLogs(listOf(id))

    /**
     * The cached list still holds the old bike, so it is cleared after the server accepts the
     * change and is reloaded on the next load.
     */
    override suspend fun updateRideLogMyBike(rideLogId: Int, myBikeId: Int?): Boolean {
        val isSuccess = APIClient.call(MyBikeSwitchRequest(rideLogId, myBikeId)).isSuccess
        if (isSuccess) clearLists()
        return isSuccess
    }

    override suspend fun uploadMapImage(authorization: String, rideLogId: Int, mapImagePart: MultipartBody.Part): Boolean =
        isMapImageRegistered(authorization, rideLogId, mapImagePart)

    private fun removeAll(ids: List<Int>) {
        // Converting to a set makes each membership check constant time, so removing k ids from n
        // logs costs about n plus k checks.
        val idsSet = ids.toSet()
        rideLogs.removeAll {
            it.id in idsSet
        }
    }

    override suspend fun loadRideLogs(shouldLoadNextRideLogs: Boolean): Boolean {
        // if not logged in
        if (!userRepository.isLoggedIn) {
            // clear on logout
            rideLogs = mutableListOf()
            nextRideLogId = null
            // loaded
            isLoaded = true
            return false
        }

        // Asking for a next page when there is no cursor means the end was already reached, so
        // this returns false without a request but still marks the list as loaded.
        if(shouldLoadNextRideLogs && nextRideLogId == null){
            isLoaded = true
            return false
        }

        // call request on async
        val deferred = coroutineScope {
            async {
                callRideLogsFromRequest(shouldLoadNextRideLogs)
            }.also { callRideLogsFromRequestDeferred = it }
        }

        return deferred.await()
    }

    private suspend fun callRideLogsFromRequest(shouldLoadNextRideLogs: Boolean): Boolean {
        val nextId = if(shouldLoadNextRideLogs) nextRideLogId else null

        val response = APIClient.call(RideLogsFromRequest(nextId))

        if (response.isSuccess) {
            val rideLogList = response.value!!.rideLogs.toMutableList()

            // For example, a load with shouldLoadNextRideLogs false sends a null cursor and
            // replaces the list, while a next-page load with a cursor of 40 appends the page that
            // follows it.
            if (nextId == null) {
                rideLogs = rideLogList
            } else {
                rideLogs.addAll(rideLogList)
            }

            // This runs only on success, so a failed page keeps the old cursor and the same page
            // can be requested again.
            nextRideLogId = response.value.next
        } else {
            // if request fail at first fetch, clear existing list
            if (nextId == null) {
                rideLogs = mutableListOf()
            }
        }

        // loaded
        isLoaded = true

        return response.isSuccess
    }
}
