package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.request
import io.ktor.http.HttpMethod

/**
 * Never throws: every failure comes back as ApiResult.failed carrying an HTTP-style status code.
 */
private suspend fun fetchDirectionsResult(request: DirectionsRequest): ApiResult<DirectionsResponse> {
    try {
        DebugLog.d(
            "APIClient",
            "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
        )
        val client = APIClient.client

        // json, utf and apiUrl are APIClient's request-building extensions
        val response = with(APIClient) {
            client.request<String> {

                request.headers.forEach {
                    this.headers.append(it.key, it.value)
                }

                method = request.method

                val path = when (request.requestType) {
                    RequestType.JSON -> {
                        json()
                        this.body = request.parameters
                        request.path
                    }
                    RequestType.KEY_VALUE -> {
                        // KEY_VALUE sends parameters in the query string, with each key and value
                        // encoded using request.encoding and pairs joined by "&". Empty parameters
                        // still leave a trailing "?".
                        val params = request.parameters.map {
                            "${it.key.utf(request.encoding)}=${it.value.toString().utf(request.encoding)}"
                        }.joinToString("&")
                        "${request.path}?$params"
                    }
                }
                // The path must already include its query string here, because apiUrl builds the
                // final URL from it.
                apiUrl(path, request.baseUrlType)

                DebugLog.d("APIClient", "    ${url.build()}")
                headers.entries().forEach { (key, values) ->
                    DebugLog.d("APIClient", "    $key: ${values.joinToString(",")}")
                }
                if (request.method == HttpMethod.Post || request.method == HttpMethod.Put) {
                    DebugLog.d("APIClient", "    ${Gson().toJson(this.body)}")
                }
            }
        }

        DebugLog.d(
            "APIClient",
            "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}"
        )
        // The raw string body is converted according to the declared response type.
        val a: DirectionsResponse = when (request.responseType) {
            ResponseType.JSON -> {
                Gson().fromJson(response, DirectionsResponse::class.java)
            }
            ResponseType.OBJECT -> {
                ObjectApiResponse(response) as DirectionsResponse
            }
            ResponseType.NO_RESPONSE -> {
                NoResponse() as DirectionsResponse
            }
        }
        return ApiResult.success(a)

    } catch (e: ClientRequestException) {
        // Ktor raises ClientRequestException for 4xx replies, so the server's own status code is
        // kept.
        return ApiResult.failed(FailureResponse(e.response.status.value))
    } catch (e: Exception) {
        // Every other failure, including network errors, 5xx replies and Gson parse errors, is
        // reported as 500.
        return ApiResult.failed(FailureResponse(500))
    }
}
