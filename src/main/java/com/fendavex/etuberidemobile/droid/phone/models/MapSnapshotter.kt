/*
 * Renders a route map image from grouped location points and saves it as a JPEG file.
 * generateSnapshotWithRetry skips empty input or a disconnected network, then calls
 * generateSnapshot up to five times, each bounded by a five-second timeout. The first non-null
 * bitmap is written by compressMapImage and ends the loop. generateSnapshot turns the
 * callback-based Mapbox snapshotter into a suspend call, sizes the image and icons by SCALE, and
 * frames the map with createRegion.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.app.Application
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter as MapboxSnapshotter

class MapSnapshotter(val application: Application) {

    suspend fun generateSnapshotWithRetry(
        savingDir: File,
        locationHistoryArray: List<List<LatLng>>,
        fileName: String,
    ) {
        // Flattening checks for at least one point across all segments, which also keeps maxOf and
        // minOf in createRegion from throwing on an empty list.
        if (locationHistoryArray.flatten().isEmpty() ||
            !ETubeRideApplication.instance.isNetworkConnected) return
        repeat(MAX_RETRY_COUNT) { index ->
            if (index != 0) {
                DebugLog.d(TAG, "generateSnapshot retry.. $index")
            }
            val bitmap = try {
                withTimeout(RETRY_MILLISECONDS) {
                    generateSnapshot(locationHistoryArray)
                }
            } catch (e: TimeoutCancellationException) {
                null
            }
            if (bitmap != null) {
                compressMapImage(savingDir, fileName, bitmap)
                // This returns from the whole function, not just the repeat lambda, so no further
                // attempts run; if all five attempts miss, nothing is written.
                return
            }
        }
    }

    internal suspend fun generateSnapshot(locationHistoryArray: List<List<LatLng>>): Bitmap? =
        suspendCancellableCoroutine { continuation ->
            val startIcon = ContextCompat.getDrawable(application, R.drawable.ic_log_viewer_start)
                ?.let { it.toBitmap(it.intrinsicWidth * SCALE, it.intrinsicHeight * SCALE) }
            val endIcon = ContextCompat.getDrawable(application, R.drawable.ic_log_viewer_end)
                ?.let { it.toBitmap(it.intrinsicWidth * SCALE, it.intrinsicHeight * SCALE) }
            val backgroundIcon = ContextCompat.getDrawable(application, R.drawable.ic_log_viewer_background)
                ?.let { it.toBitmap(it.intrinsicWidth * SCALE, it.intrinsicHeight * SCALE) }

            val locationList = locationHistoryArray.flatten()
            // If any icon drawable cannot be loaded, the call resumes with null at once, and every
            // retry will reach the same result.
            if (startIcon != null && endIcon != null && backgroundIcon != null) {
                // With SCALE 2 the output is 672 by 420 pixels, and the icons and line style use
                // the same factor.
                val options = MapboxSnapshotter.Options(SNAPSHOT_WIDTH * SCALE, SNAPSHOT_HEIGHT * SCALE)
                    .withRegion(createRegion(locationList))
                    .withStyleBuilder(
                        GradientMapLineStyleBuilder.createStyle(
                            locationHistoryArray,
                            startIcon,
                            endIcon,
                            backgroundIcon,
                            SCALE
                        )
                    )
                val snapshotter = MapboxSnapshotter(application, options)
                snapshotter.start(
                    { snapshot ->
                        continuation.resume(snapshot.bitmap)
                    },
                    { errorMessage ->
                        DebugLog.e(TAG, errorMessage)
                        continuation.resume(null)
                    }
                )
                // This is registered after start, so cancelling the coroutine, for example through
                // the caller's withTimeout, cancels the running snapshot.
                continuation.invokeOnCancellation {
                    snapshotter.cancel()
                }
            } else {
                continuation.resume(null)
            }
        }

    private fun compressMapImage(
        savingDir: File, fileName: String, bitmap: Bitmap
    ) {
        FileOutputStream(File(savingDir, fileName)).use {
            // Quality 100 is the highest JPEG setting, and use closes the stream even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
    }

    // Widens the bounds by 20% of the span on each side, with three times that margin below.
    private fun createRegion(locationList: List<LatLng>): LatLngBounds {
        val maxLatitude = locationList.maxOf { it.latitude }
        val minLatitude = locationList.minOf { it.latitude }
        val maxLongitude = locationList.maxOf { it.longitude }
        val minLongitude = locationList.minOf { it.longitude }
        // Example: latitudes 10 to 20 give latDiff 2, so the bounds span latitudes 4 to 22. A
        // single point gives zero span and bounds around that point alone.
        val latDiff = (maxLatitude - minLatitude) * 0.2
        val lonDiff = (maxLongitude - minLongitude) * 0.2
        val newLocationList = locationList.toMutableList()
        newLocationList.add(LatLng(maxLatitude + latDiff, maxLongitude + lonDiff))
        newLocationList.add(LatLng(minLatitude - latDiff * 3, minLongitude - lonDiff))
        return LatLngBounds.Builder().includes(newLocationList).build()
    }

    companion object {
        private const val TAG = "MapSnapshotter"
        private const val RETRY_MILLISECONDS = 5000L
        /**
         * Five attempts at 5000 ms each cap the snapshot phase at about 25 seconds.
         */
        private const val MAX_RETRY_COUNT = 5
        private const val SCALE = 2
        private const val SNAPSHOT_WIDTH = 336
        private const val SNAPSHOT_HEIGHT = 210
    }
}
