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
import kotlin.jvm.internal.Ref

/**
 * Reads requestRef.element when fetch runs, so whatever request the ref holds at that moment is
 * the one sent.
 */
private class PlaceSuggestResultFetcher(private val requestRef: Ref.ObjectRef<ForwardGeocodeRequest>) {
    suspend fun fetch(): ApiResult<ForwardGeocodeResponse> {
        val response = try {
            val request = requestRef.element
            val body = execute(request)
            DebugLog.d(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}")

            // The request's responseType decides how the raw body string becomes the result.
            val response: ForwardGeocodeResponse = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(body, ForwardGeocodeResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(body) as ForwardGeocodeResponse
                ResponseType.NO_RESPONSE -> NoResponse() as ForwardGeocodeResponse
            }

            ApiResult.success(response)
        } catch (e: ClientRequestException) {
            // Ktor client errors keep their real HTTP status code.
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            // Any other failure, including a body that fails to parse, is reported as status 500.
            ApiResult.failed(FailureResponse(500))
        }
        return response
    }

    private suspend fun execute(request: ForwardGeocodeRequest): String {
        DebugLog.d(TAG, "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        val client = APIClient.client
        val httpRequest = HttpRequestBuilder()
        request.headers.forEach { (key, value) ->
            httpRequest.headers.append(key, value)
        }
        httpRequest.method = request.method

        // JSON sends parameters as the body on the bare path; KEY_VALUE encodes each pair with
        // request.encoding into a query, e.g. {q=x, limit=5} gives path?q=x&limit=5.
        val path = with(APIClient) {
            when (request.requestType) {
                RequestType.JSON -> {
                    httpRequest.json()
                    httpRequest.body = request.parameters
                    request.path
                }
                RequestType.KEY_VALUE -> {
                    val keyValueString = request.parameters.map { "${it.key.utf(request.encoding)}=${it.value.toString().utf(request.encoding)}" }.joinToString("&")
                    "${request.path}?$keyValueString"
                }
            }
        }
        with(APIClient) {
            // Joins the resolved path to the base URL chosen by baseUrlType.
            httpRequest.apiUrl(path, request.baseUrlType)
        }
        DebugLog.d(TAG, "    ${httpRequest.url.build()}")
        httpRequest.headers.entries().forEach { (key, value) ->
            DebugLog.d(TAG, "    $key: ${value.joinToString(",")}")
        }
        when (request.method) {
            // Only Post and Put bodies are logged.
            HttpMethod.Post, HttpMethod.Put -> {
                DebugLog.d(TAG, "    ${Gson().toJson(httpRequest.body)}")
            }
        }
        // Returned as a raw String so fetch can choose the decoding.
        return client.request<String>(httpRequest)
    }
    companion object {
        private const val TAG = "APIClient"
    }
}
