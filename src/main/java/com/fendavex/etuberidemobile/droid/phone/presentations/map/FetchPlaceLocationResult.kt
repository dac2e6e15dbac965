package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.HttpMethod

// Sends the forward geocode request through APIClient and maps the body to an ApiResult.
suspend fun FetchPlaceLocationResult(apiRequest: ForwardGeocodeRequest): ApiResult<*> = with(APIClient) {
    try {
        DebugLog.d(
            "APIClient",
            "Start API Request " + apiRequest.path + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
        )
        val builder = HttpRequestBuilder().apply {
            apiRequest.headers.forEach { headers.append(it.key, it.value) }

            method = apiRequest.method
            val path = when (apiRequest.requestType) {
                RequestType.JSON -> {
                    json()
                    body = apiRequest.parameters
                    apiRequest.path
                }
                RequestType.KEY_VALUE -> {
                    // KEY_VALUE sends parameters in the query string, each key and value encoded
                    // with the request's encoding, e.g. {q=x, limit=1} gives "path?q=x&limit=1".
                    // Empty parameters leave a trailing "?".
                    apiRequest.path + "?" + apiRequest.parameters.map {
                        utf(
                            it.key,
                            apiRequest.encoding,
                        ) + "=" + utf("${it.value}", apiRequest.encoding)
                    }.joinToString("&")
                }
            }
            apiUrl(path, apiRequest.baseUrlType)
            DebugLog.d("APIClient", "    ${url.build()}")
            for (entry in headers.entries()) {
                DebugLog.d("APIClient", "    ${entry.key}: ${entry.value.joinToString(",")}")
            }
            when (apiRequest.method) {
                // Only Post and Put bodies are logged.
                HttpMethod.Post, HttpMethod.Put -> DebugLog.d("APIClient", "    ${Gson().toJson(body)}")
                else -> {
                    /* do nothing */
                }
            }
        }
        // Reads the body as raw text so the parse can follow responseType.
        val responseString = client.request<String>(builder)
        DebugLog.d(
            "APIClient",
            "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${apiRequest.path}"
        )
        val response: ForwardGeocodeResponse = when (apiRequest.responseType) {
            ResponseType.JSON -> {
                Gson().fromJson(responseString, ForwardGeocodeResponse::class.java)
            }
            ResponseType.OBJECT -> {
                // Any exception here, including a failed cast, ends in the generic 500 branch
                // below.
                ObjectApiResponse(responseString) as ForwardGeocodeResponse
            }
            ResponseType.NO_RESPONSE -> {
                NoResponse() as ForwardGeocodeResponse
            }
        }
        ApiResult.success(response)
    } catch (e: ClientRequestException) {
        // Passes the server's HTTP status through instead of a fixed code.
        ApiResult.failed(FailureResponse(e.response.status.value))
    } catch (e: Exception) {
        ApiResult.failed(FailureResponse(500))
    }
}
