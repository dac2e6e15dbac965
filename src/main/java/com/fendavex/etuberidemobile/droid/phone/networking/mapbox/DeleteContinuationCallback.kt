/*
 * Bridges the Mapbox region-delete callback to a suspended coroutine. It resumes the coroutine
 * with true when the delete finishes, or logs the error text and resumes with false.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * オフラインマップストレージから一部の領域を削除する時に使用するコールバック
 */
class DeleteContinuationCallback internal constructor(private val continuation: Continuation<Boolean>) :
    OfflineRegion.OfflineRegionDeleteCallback {
    override fun onDelete() {
        continuation.resume(true)
    }

    override fun onError(error: String) {
        DebugLog.e("offline_map_downloader", error)
        continuation.resume(false)
    }
}
