package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.google.gson.Gson
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadStatus
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up a place name for the center, then starts the offline download under that name. If no
 * locality is found, unknownText is used instead.
 */
internal suspend fun requestOfflineMapDownload(center: LatLng, unknownText: String, displayMetrics: Float) {
    val request = ReverseGeocodeRequest(center.latitude, center.longitude)

    // The request and the parsing run on the IO dispatcher, away from the caller's thread.
    val result = withContext(Dispatchers.IO) {
        try {
            DebugLog.d("APIClient", "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            val httpRequestBuilder = HttpRequestBuilder().apply {
                request.headers.forEach { (name, value) -> headers.append(name, value) }
                method = request.method

                val path = when (request.requestType) {
                    RequestType.JSON -> {
                        APIClient.json(this)
                        body = request.parameters
                        request.path
                    }
                    RequestType.KEY_VALUE -> {
                        // Parameters are encoded into the query string. For example {lat=1, lng=2}
                        // becomes "path?lat=1&lng=2".
                        request.parameters.map { entry -> "${APIClient.utf(entry.key, request.encoding)}=${APIClient.utf(entry.value.toString(), request.encoding)}" }.joinToString(separator = "&").let {
                            "${request.path}?$it"
                        }
                    }
                }

                APIClient.apiUrl(this, path, request.baseUrlType)

                DebugLog.d("APIClient", "    ${url.build()}")
                headers.entries().forEach { entry -> DebugLog.d("APIClient", "    ${entry.key}: ${entry.value.joinToString(",")}") }
                if (request.method == HttpMethod.Post || request.method == HttpMethod.Put) DebugLog.d("APIClient", "    ${Gson().toJson(this.body)}")
            }
            // The body is read as a raw string and parsed below according to responseType.
            val body = HttpStatement(httpRequestBuilder, APIClient.client).receive<String>()
            DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}")
            val response: ReverseGeocodeResponse = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(body, ReverseGeocodeResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(body) as ReverseGeocodeResponse
                ResponseType.NO_RESPONSE -> NoResponse() as ReverseGeocodeResponse
            }
            ApiResult.success(response)
        } catch (e: ClientRequestException) {
            // Keeps the server's HTTP status, for example 404, so it can be told apart from other
            // errors.
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            // Any other exception, including a parse error, is reported as status 500.
            ApiResult.failed(FailureResponse(500))
        }
    }

    // On failure, the status is set to DOWNLOAD_ERROR and no download is started.
    if (result.isFailed) {
        OfflineMapDownloader.offlineMapDownloadStatus = OfflineMapDownloadStatus.DOWNLOAD_ERROR
        return
    }
    if (result.isSuccess) {
        val responseContent = result.value as ReverseGeocodeResponse
        // Only a feature whose first place type is "locality" counts as the city. The first such
        // feature wins.
        val cityFeature = responseContent.features.firstOrNull { feature -> feature.placeType.first().equals(other = "locality") }
        val cityName = cityFeature?.text ?: unknownText
        OfflineMapDownloader.startOfflineMapDownload(center, displayMetrics, cityName)
    }
}
