package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.Context

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.models.RideLogBasicInformationType
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.MyBikeSwitchRequest
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.HttpMethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Updates the ride log's bike on the server first, and touches local state only once that
 * succeeds. An out-of-range bikeIndex throws here, outside the try, so it is not turned into a
 * failure result.
 */
suspend fun RideLogViewerPresenter.selectBikeName(bikeIndex: Int, rideLogId: Int, originalPosition: Int, context: Context) {
    val bikeId = myBikes[bikeIndex].myBikeId
    val bikeName = myBikes[bikeIndex].nickname
    val request = MyBikeSwitchRequest(rideLogId, bikeId)
    val response: ApiResult<NoResponse> = try {
        DebugLog.d("APIClient", "Start API Request " + request.path + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        val client = APIClient.client
        val builder = HttpRequestBuilder()
        for ((key, value) in request.headers) {
            builder.headers.append(key, value)
        }
        builder.method = request.method
        val path = when (request.requestType) {
            RequestType.JSON -> {
                APIClient.json(builder)
                builder.body = request.parameters
                request.path
            }
            RequestType.KEY_VALUE -> {
                // Parameters are URL-encoded into the query string
                val query = request.parameters.map { (key, value) ->
                    StringBuilder()
                        .append(APIClient.utf(key, request.encoding))
                        .append('=')
                        .append(APIClient.utf(value.toString(), request.encoding))
                        .toString()
                }.joinToString("&")
                request.path + "?" + query
            }
        }
        APIClient.apiUrl(builder, path, request.baseUrlType)
        DebugLog.d("APIClient", "    " + builder.url.build())
        for ((key, values) in builder.headers.entries()) {
            DebugLog.d("APIClient", "    " + key + ": " + values.joinToString(","))
        }
        when (request.method) {
            HttpMethod.Post, HttpMethod.Put -> DebugLog.d("APIClient", "    " + Gson().toJson(builder.body))
        }
        val value = client.request<String>(builder)
        DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request " + request.path)
        val result: NoResponse = when (request.responseType) {
            ResponseType.JSON -> Gson().fromJson(value, NoResponse::class.java)
            ResponseType.OBJECT -> ObjectApiResponse(value) as NoResponse
            ResponseType.NO_RESPONSE -> NoResponse()
        }
        ApiResult.success(result)
    } catch (e: ClientRequestException) {
        ApiResult.failed(FailureResponse(e.response.status.value))
    } catch (e: Exception) {
        // Any non-HTTP error, such as a timeout or a parse failure, is reported as status 500.
        // HTTP error statuses keep their real code.
        ApiResult.failed(FailureResponse(500))
    }

    // On failure the ride log, the repositories and the list are left unchanged.
    if (response.isFailed) {
        withContext(Dispatchers.Main) {
            view.showSelectBikeNameFailure(response)
        }
        return
    }

    rideLogRepository.clearLists()

    // These are set before building the item because the item is built from rideLog.
    rideLog.myBikeID = bikeId
    rideLog.myBikeNickname = bikeName
    val item = RideLogBasicInformationType.BIKE.makeBasicInformationItem(context, rideLog) ?: throw NullPointerException()
    // A BIKE item must already be in the list. If not, indexOfFirst gives -1 and the assignment
    // below throws.
    val index = basicInformationItems.indexOfFirst { it.type == RideLogBasicInformationType.BIKE }
    basicInformationItems[index] = item
    myBikeRepository.reload()

    // View calls go through the main dispatcher, as in the failure path.
    withContext(Dispatchers.Main) {
        view.refreshBasicInformationItem(item)
    }
}
