/*
 * Reverse-geocodes a map centre, then either marks the shared offline download status as an error
 * or starts an offline download of that area, named after the first locality feature in the
 * response.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadStatus
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestOfflineMapDownload(center: LatLng, unknownText: String, displayMetrics: Float) {
    val request = ReverseGeocodeRequest(center.latitude, center.longitude)

    // The network call runs on Dispatchers.IO, so callers on the main thread suspend here instead
    // of blocking.
    val result = withContext(Dispatchers.IO) {
        APIClient.call(request)
    }

    // On failure no download starts and only the shared status records the error.
    if (result.isFailed) {
        OfflineMapDownloader.offlineMapDownloadStatus = OfflineMapDownloadStatus.DOWNLOAD_ERROR
        return
    }
    // A result that is neither failed nor successful leaves the status unchanged and starts
    // nothing.
    if (result.isSuccess) {
        val responseContent = result.value
        // A feature counts as the city only when its first place type is "locality"; a response
        // with only region matches yields null here.
        val cityFeature = responseContent.features.firstOrNull { feature -> feature.placeType.first().equals(other = "locality") }
        // With no locality feature, the caller's unknownText becomes the download's name.
        val cityName = cityFeature?.text ?: unknownText
        OfflineMapDownloader.startOfflineMapDownload(center, displayMetrics, cityName)
    }
}
