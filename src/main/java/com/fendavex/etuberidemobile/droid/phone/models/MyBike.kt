package com.fendavex.etuberidemobile.droid.phone.models

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.MyBikeImageRequest
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import java.io.Serializable

/**
 * Represents a bike
 */

data class MyBike(
    val myBikeId: Int?,
    val nickname: String?,
    val dcasSerialNo: String?,
    val productionSerialNo: String?,
    val totalDrivingKilometers: Double
): Serializable {
    /**
     * Only fetchThumbnailUrl replaces this; null means never fetched or a fetch is in progress.
     */
    var myBikeImage: MyBikeImage? = null
        private set

    suspend fun fetchThumbnailUrl() {
        val image = myBikeImage

        // Nothing to fetch without an id; a cached image is reused until it expires, then
        // refetched.
        if (myBikeId == null || (image != null && !image.isExpired)) {
            return
        }
        // Cleared first so isBikeImageLoaded reports false while the request is in flight.
        myBikeImage = null
        val request: ApiRequest<ObjectApiResponse<String>> = MyBikeImageRequest(myBikeId)
        val result: ApiResult<ObjectApiResponse<String>> = try {
            DebugLog.d("APIClient", "Start API Request " + request.path + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            val client = APIClient.client
            val builder = HttpRequestBuilder()
            for ((key, value) in request.headers) {
                builder.headers.append(key, value)
            }
            builder.method = request.method
            val path = when (request.requestType) {
                RequestType.JSON -> {
                    with(APIClient) { builder.json() }
                    builder.body = request.parameters
                    request.path
                }
                RequestType.KEY_VALUE -> {
                    // Parameters are sent as an encoded query string
                    val query = request.parameters.map { (key, value) ->
                        with(APIClient) { key.utf(request.encoding) + "=" + value.toString().utf(request.encoding) }
                    }.joinToString("&")
                    request.path + "?" + query
                }
            }
            with(APIClient) { builder.apiUrl(path, request.baseUrlType) }
            DebugLog.d("APIClient", "    " + builder.url.build())
            for ((key, values) in builder.headers.entries()) {
                DebugLog.d("APIClient", "    " + key + ": " + values.joinToString(","))
            }
            val method = request.method
            // Only POST and PUT bodies are logged.
            if (method == HttpMethod.Post || method == HttpMethod.Put) {
                DebugLog.d("APIClient", "    " + Gson().toJson(builder.body))
            }
            val value = HttpStatement(builder, client).receive<String>()
            DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request " + request.path)
            @Suppress("UNCHECKED_CAST")
            val response = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(value, ObjectApiResponse::class.java) as ObjectApiResponse<String>
                ResponseType.OBJECT -> ObjectApiResponse(value)
                ResponseType.NO_RESPONSE -> NoResponse() as ObjectApiResponse<String>
            }
            ApiResult.success(response)
        } catch (e: ClientRequestException) {
            // Error responses from the server keep their HTTP status code.
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            // Any other exception, including a parse failure, is reported as status 500.
            ApiResult.failed(FailureResponse(500))
        }
        // Stored even when the request failed, with a null URL, so a failed fetch counts as loaded
        // and is not retried until it expires an hour later.
        myBikeImage = MyBikeImage(
            if (result.isSuccess) result.value?.value else null
        )
    }

    /**
     * A stored image with a null URL still counts as loaded until it expires.
     */
    val isBikeImageLoaded: Boolean get() {
        val existingImage = myBikeImage ?: return false
        return !existingImage.isExpired
    }

    companion object {
        /**
         * Has no id, so fetchThumbnailUrl returns without making a request.
         */
        fun makeUnselectedMyBike() = MyBike(
            null,
            null,
            null,
            null,
            0.0
        )
    }
}
