package com.fendavex.etuberidemobile.droid.phone.repositories

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogDeleteRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsFromRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsFromResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class RideLogRepositoryImpl(private val userRepository: UserRepository) : RideLogRepository {
    override var rideLogs: MutableList<RideLogSummary> = mutableListOf()

    override var isLoaded = false

    /**
     * True only while the most recently launched fetch is still running. It is false before any
     * fetch has started.
     */
    override fun isRideLogReloading(): Boolean = callRideLogsFromRequestDeferred?.isActive ?: false

    private var nextRideLogId: Int? = null

    private var callRideLogsFromRequestDeferred: Deferred<Boolean>? = null

    override fun clearLists() {
        // nextRideLogId is left unchanged here.
        isLoaded = false
        rideLogs.clear()
    }

    override suspend fun deleteRideLogs(ids: List<Int>): Boolean {
        val request: ApiRequest = RideLogDeleteRequest(ids)
        val response: ApiResult<NoResponse> = try {
            DebugLog.d("APIClient", "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            val value = with(APIClient) {
                client.request<String> {
                    for ((key, value) in request.headers) {
                        headers.append(key, value)
                    }
                    method = request.method
                    val path = when (request.requestType) {
                        RequestType.JSON -> {
                            json()
                            body = request.parameters
                            request.path
                        }
                        RequestType.KEY_VALUE -> {
                            // encode parameters as a query string
                            val query = request.parameters.map { (key, value) ->
                                utf(key, request.encoding) + "=" + utf(value.toString(), request.encoding)
                            }.joinToString("&")
                            // For example, parameters {a=1, b=x} become path?a=1&b=x. With no
                            // parameters, the result is the path followed by a bare "?".
                            request.path + "?" + query
                        }
                    }
                    apiUrl(path, request.baseUrlType)
                    DebugLog.d("APIClient", "    ${url.build()}")
                    for ((key, values) in headers.entries()) {
                        DebugLog.d("APIClient", "    $key: ${values.joinToString(",")}")
                    }
                    val requestMethod = request.method
                    // Only POST and PUT requests have their body logged.
                    if (requestMethod == HttpMethod.Post || requestMethod == HttpMethod.Put) {
                        DebugLog.d("APIClient", "    ${Gson().toJson(body)}")
                    }
                }
            }
            DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}")
            val apiResponse: NoResponse = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(value, NoResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(value) as NoResponse
                ResponseType.NO_RESPONSE -> NoResponse()
            }
            ApiResult.success(apiResponse)
        } catch (e: ClientRequestException) {
            // ClientRequestException carries the HTTP status of the response, and that status is
            // kept as the failure code.
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            // Any other error, including a parse or network failure, is reported as 500.
            ApiResult.failed(FailureResponse(500))
        }

        // Local entries are removed only after the server reports success, so a failed delete
        // leaves the list unchanged.
        return if (response.isSuccess()) {
            removeAll(ids)
            true
        } else false
    }

    private fun removeAll(ids: List<Int>) {
        // A set gives constant-time lookups, and duplicate ids in the input have no extra effect.
        val idsSet = ids.toSet()
        rideLogs.removeAll {
            it.id in idsSet
        }
    }

    override suspend fun loadRideLogs(shouldLoadNextRideLogs: Boolean): Boolean {
        // if not logged in
        if (!userRepository.isLoggedIn()) {
            // clear on logout
            rideLogs = mutableListOf()
            nextRideLogId = null
            // loaded
            isLoaded = true
            return false
        }

        // A next page was requested but the last response gave no next id, so no request is sent.
        // The list still counts as loaded, and false is returned.
        if(shouldLoadNextRideLogs && nextRideLogId == null){
            isLoaded = true
            return false
        }

        // call request on async
        val deferred = coroutineScope {
            // The job is stored before it runs so that isRideLogReloading can see it.
            // coroutineScope waits for the job to finish, so the await below returns a result that
            // is already complete.
            async {
                callRideLogsFromRequest(shouldLoadNextRideLogs)
            }.also { callRideLogsFromRequestDeferred = it }
        }

        return deferred.await()
    }

    private suspend fun callRideLogsFromRequest(shouldLoadNextRideLogs: Boolean): Boolean {
        // A null id means the first page, and that result replaces the list. A non-null id
        // continues from where the last page ended.
        val nextId = if(shouldLoadNextRideLogs) nextRideLogId else null

        val request: ApiRequest = RideLogsFromRequest(nextId)
        val response: ApiResult<RideLogsFromResponse> = try {
            DebugLog.d("APIClient", "Start API Request ${request.path} >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            val value = with(APIClient) {
                client.request<String> {
                    for ((key, value) in request.headers) {
                        headers.append(key, value)
                    }
                    method = request.method
                    val path = when (request.requestType) {
                        RequestType.JSON -> {
                            json()
                            body = request.parameters
                            request.path
                        }
                        RequestType.KEY_VALUE -> {
                            // encode parameters as a query string
                            val query = request.parameters.map { (key, value) ->
                                utf(key, request.encoding) + "=" + utf(value.toString(), request.encoding)
                            }.joinToString("&")
                            request.path + "?" + query
                        }
                    }
                    apiUrl(path, request.baseUrlType)
                    DebugLog.d("APIClient", "    ${url.build()}")
                    for ((key, values) in headers.entries()) {
                        DebugLog.d("APIClient", "    $key: ${values.joinToString(",")}")
                    }
                    val requestMethod = request.method
                    if (requestMethod == HttpMethod.Post || requestMethod == HttpMethod.Put) {
                        DebugLog.d("APIClient", "    ${Gson().toJson(body)}")
                    }
                }
            }
            DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request ${request.path}")
            val apiResponse: RideLogsFromResponse = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(value, RideLogsFromResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(value) as RideLogsFromResponse
                ResponseType.NO_RESPONSE -> NoResponse() as RideLogsFromResponse
            }
            ApiResult.success(apiResponse)
        } catch (e: ClientRequestException) {
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            ApiResult.failed(FailureResponse(500))
        }

        if (response.isSuccess()) {
            val rideLogList = response.value!!.rideLogs.toMutableList()

            // The first page replaces the list, and later pages are appended in the order they
            // arrive.
            if (nextId == null) {
                rideLogs = rideLogList
            } else {
                rideLogs.addAll(rideLogList)
            }

            // When this is null, later next-page calls stop at the check in loadRideLogs.
            nextRideLogId = response.value.next
        } else {
            // if request fail at first fetch, clear existing list
            if (nextId == null) {
                // If a later page fails, the list and nextRideLogId are kept, so the same page can
                // be requested again.
                rideLogs = mutableListOf()
            }
        }

        // loaded
        isLoaded = true

        return response.isSuccess()
    }
}
