/*
 * Uploads one ride log's FIT file to Strava and reports a single SUCCESS or FAILED. run drives the
 * steps in a fixed order: check that a Strava account is linked, load the FIT file, refresh the
 * access token, post the multipart upload, poll the upload status, then tell the ride-log server
 * the ride was sent. Each helper in this class signals failure by returning null, FAILED or false,
 * and run stops at the first such result. Most calls go through APIClient on Dispatchers.IO, but
 * the upload builds its own Retrofit service. The refresh token in SettingsUtil outlives a run and
 * is replaced on each successful refresh.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.app.Application
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.StravaUploadedRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaFileUploadStatusRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaFileUploadStatusResponse
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaService
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaTokenRefreshRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaTokenRefreshResponse
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaUploadResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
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

class StravaUploadTask(application: Application) {
    private val rideLogResourceLoaderTask = RideLogResourceLoaderTask(application)
    /**
     * Built once per task instance with the language set at that moment, so a later language
     * change is not seen by this instance.
     */
    private val fileNameDateFormatter: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, SettingsUtil.getLanguage().locale)

    companion object {
        private const val TAG = "strava_upload_task"
        // Together with the interval below, this bounds status polling to 30 polls about one
        // second apart.
        private const val UPDATE_STATUS_REPEAT_TIMES = 30
        private const val DATE_UPDATE_STATUS_INTERVAL_MILLIS = 1000L
    }

    enum class TaskResult {
        SUCCESS,
        FAILED
    }

    /**
     * Later steps rely on values from earlier ones, so the order of these steps cannot be changed
     * freely.
     */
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

        // The id is checked only after the download, so getFitFile receives it as it is, possibly
        // null.
        val rideLogId = rideLogSummary.id ?: return TaskResult.FAILED

        // Stravaトークンのリフレッシュ
        val stravaToken = refreshStravaToken() ?: return TaskResult.FAILED

        // Strava 送信
        val stravaUploadTaskId = uploadStrava(stravaToken, fitFile, rideLogSummary.rideDate) ?: return TaskResult.FAILED

        // Strava 送信状態のチェック
        var uploadStatus = StravaUploadStatusResult.WAIT
        // A FAILED poll, including a failed network call, ends the loop at once without a retry.
        // If an activity id appears on the third poll, two one-second delays pass first. If all 30
        // polls return WAIT, uploadStatus stays WAIT and run returns FAILED.
        for (i in 0 until UPDATE_STATUS_REPEAT_TIMES) {
            uploadStatus = getStravaUploadStatus(stravaToken, stravaUploadTaskId)
            if (uploadStatus != StravaUploadStatusResult.WAIT) {
                break
            }
            // A delay also follows the thirtieth WAIT poll before the loop ends.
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
        var result: ApiResult<StravaTokenRefreshResponse> = withContext(Dispatchers.IO) {
            APIClient.call(tokenRefreshRequest)
        }
        if(result.isFailed){
            return null
        }
        // The new refresh token is saved before returning. If the call fails, the stored token is
        // left unchanged.
        SettingsUtil.setStravaRefreshToken(result.value.refreshToken)
        return result.value.accessToken
    }

    private suspend fun uploadStrava(stravaToken: String, fitFile: File, rideDate: Date) : Long?{
        // Every part, including the plain text fields, is sent with this same multipart/form-data
        // type.
        val mediaType = MediaType.parse("multipart/form-data")
        val fileName = fitFile.name ?: ""
        val filePart =
            MultipartBody.Part.createFormData("file", fileName, RequestBody.create(mediaType, fitFile))
        val activityType = RequestBody.create(mediaType, "ride")
        // The activity name is the ride date in the medium date style of the app's language
        // locale.
        val name = RequestBody.create(mediaType, fileNameDateFormatter.format(rideDate))
        val description = RequestBody.create(mediaType, "")
        val isTrainer = RequestBody.create(mediaType, "0")
        val isCommute = RequestBody.create(mediaType, "0")
        val dataType = RequestBody.create(mediaType, "fit")
        // The FIT file name is used both as the uploaded file name and as the external id.
        val externalID = RequestBody.create(mediaType, fileName)

        // A new Retrofit instance with a Gson converter is built on each upload.
        val retrofit = Retrofit.Builder()
            .baseUrl(BaseURLType.STRAVA.baseURL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(StravaService::class.java)

        try {
            val response: StravaUploadResponse = service.uploadStrava("Bearer $stravaToken", filePart, activityType,
             name, description, isTrainer, isCommute, dataType, externalID)
            try{
                // A response with no error returns its id. A response with an error is logged and
                // gives null. Any exception is logged, and the method then falls through to the
                // final null.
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
            APIClient.call(request)
        }
        if(result.isFailed){
            // 失敗
            return StravaUploadStatusResult.FAILED
        }
        // The error is checked first, so a response carrying both an error and an activity id
        // counts as FAILED. A response with neither is WAIT, which makes run poll again.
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
            APIClient.call(request)
        }
        if(result.isFailed){
            // Only the failure status code is logged, at debug level. On success the body is
            // ignored and true is returned.
            DebugLog.d(TAG,result.failure.statusCode.toString())
            return false
        }
        return true
    }
}
