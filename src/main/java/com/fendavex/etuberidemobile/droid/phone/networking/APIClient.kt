/*
 * Sends HTTP requests described by ApiRequest through one shared Ktor client and turns the text
 * reply into a typed ApiResponse. Both call paths build the request the same way: they copy the
 * headers and method, put the parameters in a JSON body or in the query string, resolve the URL
 * and log it. call wraps the outcome in ApiResult, while callResponseOrThrows returns the response
 * directly and lets exceptions reach the caller.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.features.ClientRequestException
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import java.net.URLEncoder

object APIClient {

    /**
     * Every call shares this client, and Gson serializes JSON bodies. Both timeouts are 100,000
     * ms, so a stalled request can wait about 100 seconds before it fails.
     */
    val client = HttpClient(Android) {
        install(JsonFeature) {
            serializer = GsonSerializer()
        }

        engine {
            connectTimeout = 100_000
            socketTimeout = 100_000
        }
    }

    const val TAG = "APIClient"

    /**
     * The function is inline with a reified T so that T::class.java is available for Gson
     * decoding. A ClientRequestException, which Ktor raises for 4xx replies, becomes a failure
     * carrying that status code. Any other exception becomes a failure with code 500.
     */
    suspend inline fun <reified T : ApiResponse> call(apiRequest: ApiRequest<T>): ApiResult<T> {
        return try {
            val responseBody = run {
                DebugLog.d(TAG, "Start API Request ${apiRequest.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
                val builder = HttpRequestBuilder()

                apiRequest.headers.forEach {
                    builder.headers.append(it.key, it.value)
                }

                builder.method = apiRequest.method

                // This only decides whether the body is logged; the request type alone decides
                // where the parameters go.
                val isPost = apiRequest.method == HttpMethod.Post || apiRequest.method == HttpMethod.Put
                val path = when (apiRequest.requestType) {
                    RequestType.JSON -> {
                        builder.json()
                        builder.body = apiRequest.parameters
                        apiRequest.path
                    }
                    // Each key and value is URL-encoded with the request's charset and the pairs
                    // are joined with &. For example, {a=1, b=x y} gives path?a=1&b=x+y. An empty
                    // map still leaves a trailing ?.
                    RequestType.KEY_VALUE -> {
                        val parameters = apiRequest.parameters.map { (key, value) ->
                            "${key.utf(apiRequest.encoding)}=${value.toString().utf(apiRequest.encoding)}"
                        }.joinToString("&")
                        "${apiRequest.path}?$parameters"
                    }
                }
                // This must run after the path is built, because KEY_VALUE carries its query
                // string inside the path.
                builder.apiUrl(path, apiRequest.baseUrlType)

                DebugLog.d(TAG, "    ${builder.url.build()}")

                builder.headers.entries().forEach { set ->
                    DebugLog.d(TAG, "    ${set.key}: ${set.value.joinToString(",")}")
                }

                if (isPost) {
                    DebugLog.d(TAG, "    ${Gson().toJson(builder.body)}")
                }

                // The reply is read as raw text so that the decoding below can depend on
                // responseType.
                client.request<String>(builder)
            }

            DebugLog.d(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${apiRequest.path}")
            ApiResult.success(when (apiRequest.responseType) {
                ResponseType.JSON -> Gson().fromJson(responseBody, T::class.java)
                // OBJECT keeps the raw text, while NO_RESPONSE discards it.
                ResponseType.OBJECT -> ObjectApiResponse(responseBody) as T
                ResponseType.NO_RESPONSE -> NoResponse() as T
            })
        } catch (responseException: ClientRequestException) {
            val code = responseException.response.status.value
            ApiResult.failed(FailureResponse(code))
        } catch (exception: Exception) {
            ApiResult.failed(FailureResponse(500))
        }
    }

    /**
     * The request is built the same way as in call, but any failure propagates to the caller
     * instead of becoming a failed ApiResult.
     */
    suspend inline fun <reified T : ApiResponse> callResponseOrThrows(apiRequest: ApiRequest<T>): T {
        val responseBody = run {
            DebugLog.d(TAG, "Start API Request ${apiRequest.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            val builder = HttpRequestBuilder()

            apiRequest.headers.forEach {
                builder.headers.append(it.key, it.value)
            }

            builder.method = apiRequest.method

            val isPost = apiRequest.method == HttpMethod.Post || apiRequest.method == HttpMethod.Put
            val path = when (apiRequest.requestType) {
                RequestType.JSON -> {
                    builder.json()
                    builder.body = apiRequest.parameters
                    apiRequest.path
                }
                RequestType.KEY_VALUE -> {
                    val parameters = apiRequest.parameters.map { (key, value) ->
                        "${key.utf(apiRequest.encoding)}=${value.toString().utf(apiRequest.encoding)}"
                    }.joinToString("&")
                    "${apiRequest.path}?$parameters"
                }
            }
            builder.apiUrl(path, apiRequest.baseUrlType)

            DebugLog.d(TAG, "    ${builder.url.build()}")

            builder.headers.entries().forEach { set ->
                DebugLog.d(TAG, "    ${set.key}: ${set.value.joinToString(",")}")
            }

            if (isPost) {
                DebugLog.d(TAG, "    ${Gson().toJson(builder.body)}")
            }

            client.request<String>(builder)
        }

        DebugLog.d(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${apiRequest.path}")
        return when (apiRequest.responseType) {
            ResponseType.JSON -> Gson().fromJson(responseBody, T::class.java)
            ResponseType.OBJECT -> ObjectApiResponse(responseBody) as T
            ResponseType.NO_RESPONSE -> NoResponse() as T
        }
    }

    fun HttpRequestBuilder.json() {
        contentType(ContentType.Application.Json)
    }

    /**
     * With NONE, the path is parsed as a complete URL. Otherwise, the base URL supplies the scheme
     * and host, and the path replaces the base URL's encoded path as text that is already encoded.
     */
    fun HttpRequestBuilder.apiUrl(path: String, baseURLType: BaseURLType) {
        url {
            if (baseURLType == BaseURLType.NONE) {
                takeFrom(path)
            } else {
                takeFrom(baseURLType.baseURL)
                encodedPath = path
            }
        }
    }

    /**
     * This passes utf to URLEncoder as a charset name. An unsupported name throws
     * UnsupportedEncodingException.
     */
    fun String.utf(utf: String): String = URLEncoder.encode(this, utf)
}
