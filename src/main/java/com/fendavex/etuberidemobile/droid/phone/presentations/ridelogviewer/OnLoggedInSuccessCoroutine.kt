package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exchanges the Strava authorization code for account data, saves it, then hands the code to the
 * presenter on the main thread.
 */
internal class OnLoggedInSuccessCoroutine(
        private val presenter: RideLogViewerPresenter,
        private val code: String
) {


    suspend fun invokeSuspend() {

        // Client ID and secret come from the repository; the code is the one passed in.
        val request = StravaAuthenticationRequest(presenter.repository.getClientID(), presenter.repository.getClientSecret(), code)
        // Exchanges the authorization code for Strava account data
        val result = try {
            DebugLog.d("APIClient", "Start API Request " + request.path + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            val builder = HttpRequestBuilder()
            for ((key, value) in request.headers) {
                builder.headers.append(key, value)
            }
            builder.method = request.method
            val path = when (request.requestType) {
                RequestType.JSON -> {
                    APIClient.json(builder)
                    // JSON requests send the parameters as the body, so the path stays unchanged.
                    builder.body = request.parameters
                    request.path
                }
                RequestType.KEY_VALUE -> {
                    // Each key and value is encoded with the request's encoding, giving a query
                    // such as "a=1&b=2".
                    val query = request.parameters.map { (key, value) ->
                        APIClient.utf(key, request.encoding) + "=" + APIClient.utf(value.toString(), request.encoding)
                    }.joinToString("&")
                    request.path + "?" + query
                }
            }
            APIClient.apiUrl(builder, path, request.baseUrlType)
            DebugLog.d("APIClient", "    " + builder.url.build())
            for ((key, values) in builder.headers.entries()) {
                DebugLog.d("APIClient", "    " + key + ": " + values.joinToString(","))
            }
            val method = request.method
            // Only POST and PUT requests carry a body worth logging.
            if (method == HttpMethod.Post || method == HttpMethod.Put) {
                DebugLog.d("APIClient", "    " + Gson().toJson(builder.body))
            }
            val body = HttpStatement(builder, APIClient.client).receive<String>()
            DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request " + request.path)
            val response: StravaAuthenticationResponse = when (request.responseType) {
                ResponseType.JSON -> Gson().fromJson(body, StravaAuthenticationResponse::class.java)
                ResponseType.OBJECT -> ObjectApiResponse(body) as StravaAuthenticationResponse
                ResponseType.NO_RESPONSE -> NoResponse() as StravaAuthenticationResponse
            }
            ApiResult.success(response)
        } catch (e: ClientRequestException) {
            // HTTP error responses keep their real status code.
            ApiResult.failed(FailureResponse(e.response.status.value))
        } catch (e: Exception) {
            // Any other exception, including a JSON parse error, is reported as 500.
            ApiResult.failed(FailureResponse(500))
        }
        // On failure nothing is saved and the presenter is not told.
        if (result.isFailed) {
            return
        }

        val response = result.value as StravaAuthenticationResponse
        // Account data is saved on the caller's context, before the UI update.
        presenter.saveAccountData(response)
        // The presenter's UI update must run on the main thread.
        withContext(Dispatchers.Main) {
            presenter.onLoggedInSuccessMainUpdate(code)
        }
    }
}
