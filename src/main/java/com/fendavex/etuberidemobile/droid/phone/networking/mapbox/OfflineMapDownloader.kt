package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.google.gson.Gson
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineRegionError
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.util.Date
import java.util.Timer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * オフラインマップのダウンロードと、ダウンロード済み・期限切れ領域の管理
 * One download runs at a time: offlineRegion is the region being downloaded. Every status set is
 * passed to the registered callbacks.
 */
object OfflineMapDownloader {
    private const val TAG = "offline_map_downloader"

    /**
     * A download still running this long after the region was created counts as delayed.
     */
    private const val DELAY_JUDGE_MILLIS = 60_000L

    /**
     * Downloaded regions older than this are removed and listed as expired.
     */
    private const val EXPIRATION_MILLIS = 30L * 24 * 60 * 60 * 1000

    /**
     * Half the side of the downloaded square around the centre, in degrees.
     */
    private const val REGION_HALF_SPAN_DEGREES = 0.1
    private const val MIN_ZOOM = 10.0
    private const val MAX_ZOOM = 16.0

    private lateinit var offlineManager: OfflineManager
    private val callbacks: MutableList<OfflineMapDownloadCallback> = mutableListOf()
    private val gson = Gson()

    var timer: Timer? = null
    var delayed = false
    var offlineRegion: OfflineRegion? = null
    var isReDownload = false
    var expiredOfflineMapMetadata: ExpiredOfflineMapMetadata? = null
        private set

    var offlineMapDownloadStatus: OfflineMapDownloadStatus? = null
        set(value) {
            field = value
            value ?: return
            callbacks.toList().forEach { it.onUpdateStatus(value) }
        }

    fun setUp(offlineManager: OfflineManager) {
        this.offlineManager = offlineManager
    }

    fun addCallback(callback: OfflineMapDownloadCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: OfflineMapDownloadCallback) {
        callbacks.remove(callback)
    }

    /**
     * The expired entry that the next re-download replaces.
     */
    fun setExpiredOfflineMapMetadata(metadata: ExpiredOfflineMapMetadata) {
        expiredOfflineMapMetadata = metadata
    }

    /**
     * Creates a region of the streets style around center and starts downloading it;
     * displayMetrics is the screen density used as pixel ratio.
     */
    fun startOfflineMapDownload(center: LatLng, displayMetrics: Float, locality: String, isReDownload: Boolean = false) {
        this.isReDownload = isReDownload
        delayed = false
        val bounds = LatLngBounds.Builder()
            .include(LatLng(center.latitude + REGION_HALF_SPAN_DEGREES, center.longitude + REGION_HALF_SPAN_DEGREES))
            .include(LatLng(center.latitude - REGION_HALF_SPAN_DEGREES, center.longitude - REGION_HALF_SPAN_DEGREES))
            .build()
        val definition = OfflineTilePyramidRegionDefinition(Style.MAPBOX_STREETS, bounds, MIN_ZOOM, MAX_ZOOM, displayMetrics)
        val metadata = gson.toJson(OfflineMapMetadata(locality, Date().time)).toByteArray()
        offlineManager.createOfflineRegion(definition, metadata, object : OfflineManager.CreateOfflineRegionCallback {
            override fun onCreate(region: OfflineRegion) {
                offlineRegion = region
                timer?.cancel()
                timer = Timer().also { it.schedule(OnCreateTimerTask(), DELAY_JUDGE_MILLIS) }
                region.setObserver(RegionObserver(region))
                region.setDownloadState(OfflineRegion.STATE_ACTIVE)
                offlineMapDownloadStatus = OfflineMapDownloadStatus.DOWNLOADING
            }

            override fun onError(error: String) {
                DebugLog.e(TAG, error)
                offlineMapDownloadStatus = OfflineMapDownloadStatus.DOWNLOAD_ERROR
            }
        })
    }

    private class RegionObserver(private val region: OfflineRegion) : OfflineRegion.OfflineRegionObserver {
        override fun onStatusChanged(status: OfflineRegionStatus) {
            // A region that was deleted or replaced meanwhile reports nothing more.
            if (region != offlineRegion) return
            if (status.isComplete) {
                region.setDownloadState(OfflineRegion.STATE_INACTIVE)
                timer?.cancel()
                delayed = false
                offlineRegion = null
                offlineMapDownloadStatus = OfflineMapDownloadStatus.COMPLETE
                // Nothing is downloading any more, so a new download may start.
                offlineMapDownloadStatus = null
                return
            }
            offlineMapDownloadStatus = when {
                delayed && isReDownload -> OfflineMapDownloadStatus.EXPIRED_DOWNLOAD_DELAYED
                delayed -> OfflineMapDownloadStatus.DELAYED
                else -> OfflineMapDownloadStatus.DOWNLOADING
            }
        }

        override fun onError(error: OfflineRegionError) {
            region.getStatus(OfflineRegionObserverErrorCallback(error))
        }

        override fun mapboxTileCountLimitExceeded(limit: Long) {
            DebugLog.e(TAG, "tile count limit exceeded: $limit")
            timer?.cancel()
            delayed = false
            offlineMapDownloadStatus = OfflineMapDownloadStatus.DOWNLOAD_ERROR
        }
    }

    /**
     * Takes a download state such as OfflineRegion.STATE_INACTIVE (0) for the current region.
     */
    fun updateDownloadState(state: Int) {
        offlineRegion?.setDownloadState(state)
    }

    fun deleteCurrentRegion() {
        val region = offlineRegion
        offlineRegion = null
        if (region == null) {
            DeleteCurrentRegionCallback().onDelete()
        } else {
            region.delete(DeleteCurrentRegionCallback())
        }
    }

    suspend fun delete(region: OfflineRegion): Boolean = suspendCoroutine { continuation ->
        region.delete(DeleteContinuationCallback(continuation))
    }

    private suspend fun loadOfflineRegions(): List<OfflineRegion> = suspendCoroutine { continuation ->
        offlineManager.listOfflineRegions(LoadOfflineRegionsCallback(continuation))
    }

    private suspend fun isDownloaded(region: OfflineRegion): Boolean = suspendCoroutine { continuation ->
        region.getStatus(IsDownloadedStatusCallback(continuation))
    }

    /**
     * Regions whose download has completed, in the order the offline manager lists them.
     */
    suspend fun loadDownloadedOfflineRegions(): List<OfflineRegion> =
        loadOfflineRegions().filter { isDownloaded(it) }

    fun convertMetadata(region: OfflineRegion): OfflineMapMetadata =
        gson.fromJson(String(region.metadata), OfflineMapMetadata::class.java)

    /**
     * Deletes regions older than the expiration period and keeps their metadata and centre, so
     * they can be listed as expired and downloaded again.
     */
    suspend fun removeExpiredRegions() {
        val now = Date().time
        val expired = loadOfflineRegions().filter { now - convertMetadata(it).dateTime > EXPIRATION_MILLIS }
        if (expired.isEmpty()) return
        val expiredMetadata = expired.filter { delete(it) }.map {
            val center = it.definition.bounds.center
            ExpiredOfflineMapMetadata(convertMetadata(it), center.latitude, center.longitude)
        }
        SettingsUtil.setExpiredDownloadMap(SettingsUtil.getExpiredDownloadMap() + expiredMetadata)
    }

    fun loadExpiredOfflineMapMetadata(): List<ExpiredOfflineMapMetadata> = SettingsUtil.getExpiredDownloadMap()

    fun deleteExpiredOfflineMapMetadata(metadata: ExpiredOfflineMapMetadata) {
        SettingsUtil.setExpiredDownloadMap(SettingsUtil.getExpiredDownloadMap() - metadata)
    }
}
