/*
 * Contract for cached ride log summaries, with paged loading, deletion, bike reassignment and map
 * image upload. Each suspend call reports success as a Boolean.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import okhttp3.MultipartBody

interface RideLogRepository {
    val rideLogs: List<RideLogSummary>
    val isRideLogReloading: Boolean
    val isLoaded: Boolean

    suspend fun loadRideLogs(shouldLoadNextRideLogs: Boolean): Boolean
    suspend fun deleteRideLogs(ids: List<Int>): Boolean
    suspend fun deleteRideLog(id: Int): Boolean
    suspend fun updateRideLogMyBike(rideLogId: Int, myBikeId: Int?): Boolean
    suspend fun uploadMapImage(authorization: String, rideLogId: Int, mapImagePart: MultipartBody.Part): Boolean
    fun clearLists()
}
