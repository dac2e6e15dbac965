package com.fendavex.etuberidemobile.droid.phone.models

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import io.ktor.client.HttpClient
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.request
import io.ktor.http.HttpMethod

import kotlin.jvm.internal.Ref

/**
 * Every read goes through request.element, so the request is whatever the reference holds at that
 * moment.
 */
internal suspend fun fetchAddressResult(request: Ref.ObjectRef<ReverseGeocodeRequest>): ApiResult<ReverseGeocodeResponse> {
    return try {
        DebugLog.d("APIClient", "Start API Request ${request.element.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        val client: HttpClient = APIClient.client
        val result: String = client.request {
            val apiRequest = request.element
            for ((key, value) in apiRequest.headers) headers.append(key, value)
            method = apiRequest.method
            APIClient.apiUrl(
                this,
                when (apiRequest.requestType) {
                    RequestType.JSON -> {
                        APIClient.json(this)
                        body = apiRequest.parameters
                        apiRequest.path
                    }
                    // Each key and value is encoded with the request's encoding and appended as a
                    // query string, e.g. path?a=1&b=2.
                    RequestType.KEY_VALUE -> {
                        val parameters =
                            apiRequest.parameters
                                .entries
                                .map { entry ->
                                    val key =
                                        APIClient.utf(entry.key, apiRequest.encoding)
                                    val value =
                                        APIClient.utf(entry.value.toString(), apiRequest.encoding)
                                    "$key=$value"
                                }
                                .joinToString("&")
                        "${apiRequest.path}?$parameters"
                    }
                },
                apiRequest.baseUrlType
            )
            DebugLog.d("APIClient", "    ${url.build()}")
            for ((key, values) in headers.entries()) {
                DebugLog.d("APIClient", "    $key: ${values.joinToString(",")}")
            }
            // Only POST and PUT bodies are logged.
            if (apiRequest.method == HttpMethod.Post || apiRequest.method == HttpMethod.Put) {
                DebugLog.d("APIClient", "    ${Gson().toJson(body)}")
            }
        }
        DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.element.path}")
        // The raw string response is converted according to the request's declared response type.
        val apiResponse: ReverseGeocodeResponse = when (request.element.responseType) {
            ResponseType.JSON -> Gson().fromJson(
                result,
                ReverseGeocodeResponse::class.java
            )
            ResponseType.OBJECT -> ObjectApiResponse(result) as ReverseGeocodeResponse
            ResponseType.NO_RESPONSE -> NoResponse() as ReverseGeocodeResponse
        }
        ApiResult.success(apiResponse)
    } catch (exception: ClientRequestException) {
        // This catch must stay before the generic one. Otherwise the server's status code would be
        // replaced by 500.
        ApiResult.failed(FailureResponse(exception.response.status.value))
    } catch (exception: Exception) {
        // Any other failure, including parsing or a failed cast, is reported as status 500.
        ApiResult.failed(FailureResponse(500))
    }
}
