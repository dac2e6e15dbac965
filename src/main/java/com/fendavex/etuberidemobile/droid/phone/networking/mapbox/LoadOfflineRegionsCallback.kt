/*
 * Resumes a suspended coroutine with every offline region the manager lists, converting the array
 * into a list.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * オフラインマップストレージから全てのオフラインマップを取得します。
 */
class LoadOfflineRegionsCallback internal constructor(
    private val continuation: Continuation<List<OfflineRegion>>
) :
    OfflineManager.ListOfflineRegionsCallback {
    override fun onList(offlineRegions: Array<OfflineRegion>) {
        continuation.resume(offlineRegions.toList())
    }

    override fun onError(error: String) {
        // An error yields an empty list, so callers cannot tell a failure from having no regions
        // at all.
        continuation.resume(listOf())
    }
}
