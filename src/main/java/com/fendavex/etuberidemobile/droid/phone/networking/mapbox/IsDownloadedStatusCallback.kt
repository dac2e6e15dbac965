/*
 * Resumes a suspended coroutine with whether an offline region's download is complete. Any status
 * error counts as not downloaded, so callers get false rather than an exception.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class IsDownloadedStatusCallback internal constructor(private val continuation: Continuation<Boolean>) :
    OfflineRegion.OfflineRegionStatusCallback {
    override fun onStatus(status: OfflineRegionStatus) {
        continuation.resume(status.isComplete)
    }

    override fun onError(error: String) {
        continuation.resume(false)
    }
}
