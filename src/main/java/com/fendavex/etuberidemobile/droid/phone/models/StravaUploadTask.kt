package com.fendavex.etuberidemobile.droid.phone.models

import android.app.Application
import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.FailureResponse
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.StravaUploadedRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaFileUploadStatusRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaFileUploadStatusResponse
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaService
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaTokenRefreshRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaTokenRefreshResponse
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaUploadResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import io.ktor.client.features.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Uploads one ride log's FIT file to Strava, waits for Strava to finish processing it, then
 * reports the upload to the service. Any failed step ends the task with FAILED.
 */
class StravaUploadTask(application: Application) {
    private val rideLogResourceLoaderTask = RideLogResourceLoaderTask(application)
    /**
     * Created once with the language setting current at construction, so a later language change
     * does not affect this instance.
     */
    private val fileNameDateFormatter: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, SettingsUtil.getLanguage().locale)

    companion object {
        private const val TAG = "strava_upload_task"
        private const val UPDATE_STATUS_REPEAT_TIMES = 30
        private const val DATE_UPDATE_STATUS_INTERVAL_MILLIS = 1000L
    }

    enum class TaskResult {
        SUCCESS,
        FAILED
    }

    suspend fun run(rideLogSummary: RideLogSummary) : TaskResult{
        // strava連携状態確認
        if (!SettingsUtil.isStravaAccountRegistered()) {
            return TaskResult.FAILED
        }

        // fit ファイル取得(ダウンロード)
        val fitFile =
            rideLogResourceLoaderTask.getFitFile(
                rideLogSummary.id,
                rideLogSummary.userID,
                rideLogSummary.myBikeID,
                rideLogSummary.rideDate
            )
                ?: return TaskResult.FAILED

        // The id is needed for the final notification. Checking it before any Strava call means
        // nothing is uploaded that could not be reported afterwards.
        val rideLogId = rideLogSummary.id ?: return TaskResult.FAILED

        // Stravaトークンのリフレッシュ
        val stravaToken = refreshStravaToken() ?: return TaskResult.FAILED

        // Strava 送信
        val stravaUploadTaskId = uploadStrava(stravaToken, fitFile, rideLogSummary.rideDate) ?: return TaskResult.FAILED

        // Strava 送信状態のチェック
        var uploadStatus = StravaUploadStatusResult.WAIT
        // Polls at most 30 times, sleeping 1000 ms after every WAIT, including the last one, so a
        // slow upload gives up after about 30 seconds plus request time.
        for (i in 0 until UPDATE_STATUS_REPEAT_TIMES) {
            uploadStatus = getStravaUploadStatus(stravaToken, stravaUploadTaskId)
            if (uploadStatus != StravaUploadStatusResult.WAIT) {
                break
            }
            delay(DATE_UPDATE_STATUS_INTERVAL_MILLIS)
        }

        // Strava 送信処理
        if (uploadStatus != StravaUploadStatusResult.SUCCESS) {
            return TaskResult.FAILED
        }

        // EtubeServiceにStrave 送信を通知
        if (!stravaUploaded(rideLogId)) {
            return TaskResult.FAILED
        }

        return TaskResult.SUCCESS
    }

    private suspend fun refreshStravaToken() : String?{
        var repository = StravaApiRepository()
        var tokenRefreshRequest = StravaTokenRefreshRequest(
            repository.clientID,
            repository.clientSecret,
            SettingsUtil.getStravaRefreshToken()
        )
        // The request is built and sent on the IO dispatcher, and the result comes back to the
        // caller's context.
        var result: ApiResult<StravaTokenRefreshResponse> = withContext(Dispatchers.IO) {
            val apiRequest: ApiRequest = tokenRefreshRequest
            try {
                DebugLog.d("APIClient", "Start API Request " + apiRequest.path + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
                val httpClient = APIClient.client
                val builder = HttpRequestBuilder()
                for ((key, value) in apiRequest.headers) {
                    builder.headers.append(key, value)
                }
                builder.method = apiRequest.method
                val path = when (apiRequest.requestType) {
                    RequestType.JSON -> {
                        APIClient.json(builder)
                        builder.body = apiRequest.parameters
                        apiRequest.path
                    }
                    RequestType.KEY_VALUE -> {
                        // パラメータをクエリ文字列としてURLに付与
                        val query = apiRequest.parameters.map { (key, value) ->
                            APIClient.utf(key, apiRequest.encoding) + "=" + APIClient.utf(value.toString(), apiRequest.encoding)
                        }.joinToString("&")
                        // Each key and value is encoded separately and the pairs are joined with
                        // "&", e.g. {a=1, b=2} becomes "path?a=1&b=2". With no parameters the
                        // result is the path with a bare "?".
                        apiRequest.path + "?" + query
                    }
                }
                APIClient.apiUrl(builder, path, apiRequest.baseUrlType)
                DebugLog.d("APIClient", "    " + builder.url.build())
                for ((key, values) in builder.headers.entries()) {
                    DebugLog.d("APIClient", "    " + key + ": " + values.joinToString(","))
                }
                val method = apiRequest.method
                if (method == HttpMethod.Post || method == HttpMethod.Put) {
                    DebugLog.d("APIClient", "    " + Gson().toJson(builder.body))
                }
                // The body is read as a raw string and only then parsed according to responseType.
                val value = httpClient.request<String>(builder)
                DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request " + apiRequest.path)
                val response: StravaTokenRefreshResponse = when (apiRequest.responseType) {
                    ResponseType.JSON -> Gson().fromJson(value, StravaTokenRefreshResponse::class.java)
                    ResponseType.OBJECT -> ObjectApiResponse(value) as StravaTokenRefreshResponse
                    ResponseType.NO_RESPONSE -> NoResponse() as StravaTokenRefreshResponse
                }
                ApiResult.success(response)
            } catch (e: ClientRequestException) {
                // ClientRequestException carries the 4xx status returned by the server, and that
                // status is kept.
                ApiResult.failed(FailureResponse(e.response.status.value))
            } catch (e: Exception) {
                // Any other exception, including a parse or cast error, is reported as status 500.
                ApiResult.failed(FailureResponse(500))
            }
        }
        if(result.isFailed){
            return null
        }
        // Stores the refresh token returned by this call, so the next run refreshes with it rather
        // than with the one just sent. This happens only on success, so a failed refresh leaves
        // the stored token unchanged.
        SettingsUtil.setStravaRefreshToken(result.value.refreshToken)
        return result.value.accessToken
    }

    /**
     * Returns the Strava upload id, or null on an error response or exception.
     */
    private suspend fun uploadStrava(stravaToken: String, fitFile: File, rideDate: Date) : Long?{
        val mediaType = MediaType.parse("multipart/form-data")
        val fileName = fitFile.name ?: ""
        val filePart =
            MultipartBody.Part.createFormData("file", fileName, RequestBody.create(mediaType, fitFile))
        val activityType = RequestBody.create(mediaType, "ride")
        // The activity name is the ride date, formatted in the language chosen at construction.
        val name = RequestBody.create(mediaType, fileNameDateFormatter.format(rideDate))
        val description = RequestBody.create(mediaType, "")
        // "0" marks the activity as neither a trainer ride nor a commute.
        val isTrainer = RequestBody.create(mediaType, "0")
        val isCommute = RequestBody.create(mediaType, "0")
        val dataType = RequestBody.create(mediaType, "fit")
        // The file name doubles as the external id sent with the upload.
        val externalID = RequestBody.create(mediaType, fileName)

        // A Retrofit client is built on every call with the Strava base URL. It is separate from
        // the ktor APIClient used by the other requests.
        val retrofit = Retrofit.Builder()
            .baseUrl(BaseURLType.STRAVA.baseURL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(StravaService::class.java)

        try {
            val response: StravaUploadResponse = service.uploadStrava("Bearer $stravaToken", filePart, activityType,
             name, description, isTrainer, isCommute, dataType, externalID)
            try{
                if(response.error == null){
                    // 成功
                    return response.id
                }else{
                    // エラー
                    DebugLog.e(TAG, "${response.error}")
                    return null
                }
            }catch(e: Exception){
                DebugLog.e(TAG, "onFailed upload", e)
            }
        }catch(e: Exception){
            DebugLog.e(TAG, "onFailed upload", e)
        }
        // Reached only when the call or reading its response throws.
        return null
    }

    enum class StravaUploadStatusResult{
        SUCCESS,
        FAILED,
        WAIT
    }

    private suspend fun getStravaUploadStatus(stravaToken:String, stravaUploadTaskId:Long) : StravaUploadStatusResult{
        var request = StravaFileUploadStatusRequest(
            stravaToken,
            stravaUploadTaskId
        )
        var result: ApiResult<StravaFileUploadStatusResponse> = withContext(Dispatchers.IO) {
            val apiRequest: ApiRequest = request
            try {
                DebugLog.d("APIClient", "Start API Request " + apiRequest.path + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
                val httpClient = APIClient.client
                val builder = HttpRequestBuilder()
                for ((key, value) in apiRequest.headers) {
                    builder.headers.append(key, value)
                }
                builder.method = apiRequest.method
                val path = when (apiRequest.requestType) {
                    RequestType.JSON -> {
                        APIClient.json(builder)
                        builder.body = apiRequest.parameters
                        apiRequest.path
                    }
                    RequestType.KEY_VALUE -> {
                        // パラメータをクエリ文字列としてURLに付与
                        val query = apiRequest.parameters.map { (key, value) ->
                            APIClient.utf(key, apiRequest.encoding) + "=" + APIClient.utf(value.toString(), apiRequest.encoding)
                        }.joinToString("&")
                        apiRequest.path + "?" + query
                    }
                }
                APIClient.apiUrl(builder, path, apiRequest.baseUrlType)
                DebugLog.d("APIClient", "    " + builder.url.build())
                for ((key, values) in builder.headers.entries()) {
                    DebugLog.d("APIClient", "    " + key + ": " + values.joinToString(","))
                }
                val method = apiRequest.method
                if (method == HttpMethod.Post || method == HttpMethod.Put) {
                    DebugLog.d("APIClient", "    " + Gson().toJson(builder.body))
                }
                val value = httpClient.request<String>(builder)
                DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request " + apiRequest.path)
                val response: StravaFileUploadStatusResponse = when (apiRequest.responseType) {
                    ResponseType.JSON -> Gson().fromJson(value, StravaFileUploadStatusResponse::class.java)
                    ResponseType.OBJECT -> ObjectApiResponse(value) as StravaFileUploadStatusResponse
                    ResponseType.NO_RESPONSE -> NoResponse() as StravaFileUploadStatusResponse
                }
                ApiResult.success(response)
            } catch (e: ClientRequestException) {
                ApiResult.failed(FailureResponse(e.response.status.value))
            } catch (e: Exception) {
                ApiResult.failed(FailureResponse(500))
            }
        }
        // A failed status request returns FAILED rather than WAIT, so a single failed poll ends
        // the loop in run.
        if(result.isFailed){
            // 失敗
            return StravaUploadStatusResult.FAILED
        }
        // An error wins over an activity id. A response with neither means Strava is still
        // processing and the caller should poll again.
        if(result.value.error != null){
            // 失敗
            DebugLog.e(TAG, "${result.value.error}")
            return StravaUploadStatusResult.FAILED
        }else if(result.value.activityID != null){
            // 成功
            return StravaUploadStatusResult.SUCCESS
        }
        // ステータス更新中
        return StravaUploadStatusResult.WAIT
    }

    private suspend fun stravaUploaded(rideLogID: Int) : Boolean{
        var request = StravaUploadedRequest(
            rideLogID
        )
        var result: ApiResult<NoResponse> = withContext(Dispatchers.IO) {
            val apiRequest: ApiRequest = request
            try {
                DebugLog.d("APIClient", "Start API Request " + apiRequest.path + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
                val httpClient = APIClient.client
                val builder = HttpRequestBuilder()
                for ((key, value) in apiRequest.headers) {
                    builder.headers.append(key, value)
                }
                builder.method = apiRequest.method
                val path = when (apiRequest.requestType) {
                    RequestType.JSON -> {
                        APIClient.json(builder)
                        builder.body = apiRequest.parameters
                        apiRequest.path
                    }
                    RequestType.KEY_VALUE -> {
                        // パラメータをクエリ文字列としてURLに付与
                        val query = apiRequest.parameters.map { (key, value) ->
                            APIClient.utf(key, apiRequest.encoding) + "=" + APIClient.utf(value.toString(), apiRequest.encoding)
                        }.joinToString("&")
                        apiRequest.path + "?" + query
                    }
                }
                APIClient.apiUrl(builder, path, apiRequest.baseUrlType)
                DebugLog.d("APIClient", "    " + builder.url.build())
                for ((key, values) in builder.headers.entries()) {
                    DebugLog.d("APIClient", "    " + key + ": " + values.joinToString(","))
                }
                val method = apiRequest.method
                if (method == HttpMethod.Post || method == HttpMethod.Put) {
                    DebugLog.d("APIClient", "    " + Gson().toJson(builder.body))
                }
                val value = httpClient.request<String>(builder)
                DebugLog.d("APIClient", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Finish API Request " + apiRequest.path)
                val response: NoResponse = when (apiRequest.responseType) {
                    ResponseType.JSON -> Gson().fromJson(value, NoResponse::class.java)
                    ResponseType.OBJECT -> ObjectApiResponse(value) as NoResponse
                    // No cast is needed here because the expected type is already NoResponse.
                    ResponseType.NO_RESPONSE -> NoResponse()
                }
                ApiResult.success(response)
            } catch (e: ClientRequestException) {
                ApiResult.failed(FailureResponse(e.response.status.value))
            } catch (e: Exception) {
                ApiResult.failed(FailureResponse(500))
            }
        }
        if(result.isFailed){
            DebugLog.d(TAG,result.failure.statusCode.toString())
            return false
        }
        return true
    }
}
