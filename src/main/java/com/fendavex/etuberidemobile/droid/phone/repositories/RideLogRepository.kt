package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary

interface RideLogRepository {
    val rideLogs: List<RideLogSummary>
    val isRideLogReloading: Boolean
    val isLoaded: Boolean

    suspend fun loadRideLogs(shouldLoadNextRideLogs: Boolean): Boolean
    suspend fun deleteRideLogs(ids: List<Int>): Boolean
    fun clearLists()
}
