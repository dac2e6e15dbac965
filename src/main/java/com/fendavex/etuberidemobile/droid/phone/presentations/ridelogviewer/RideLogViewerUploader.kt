/*
 * Queues ride-log uploads to Strava or the connect lab service and runs them one at a time in
 * coroutines on the main dispatcher. The caller enqueues upload types, sets isDecoded, then calls
 * uploadIfHasNext, which takes the oldest type and launches its upload. Before either upload, a
 * ride with no id is first sent to the database from its local file, which supplies the id the
 * connect lab request needs. Results go to the callback, and isUploading is cleared on every
 * finishing path, so another uploadIfHasNext call is needed to start the next queued item.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogRepository
import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.StravaUploadTask
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.FendavexConnectLabUploadRequest
import com.fendavex.etuberidemobile.droid.phone.repositories.MyBikeRepository
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.util.ArrayDeque
import java.util.Deque
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RideLogViewerUploader(application: ETubeRideApplication,
                            private val localRideLogRepository: LocalRideLogRepository,
                            private val myBikeRepository: MyBikeRepository,
                            private var rideLog: RideLogSummary,
                            private val callback: RideLogViewerUploaderCallback) : CoroutineScope {
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its sibling launches in this
     * scope.
     */
    private val job: CompletableJob = SupervisorJob()
    /**
     * Callbacks and the flags run on the main thread; only network and file work switch to
     * Dispatchers.IO through withContext.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    private val stravaUploadTask: StravaUploadTask = StravaUploadTask(application)
    /**
     * Used first in, first out: enqueue appends at the tail and uploadIfHasNext removes from the
     * head.
     */
    private val queue: Deque<UploadType> = ArrayDeque()
    var isDecoded = false
    /**
     * Keeps only one upload running at a time; set before launch and cleared by each exit of the
     * two upload methods.
     */
    private var isUploading = false

    fun enqueue(type: UploadType) {
        queue.add(type)
    }

    // Takes one queued upload; asks for a login first when the target service is not set up
    fun uploadIfHasNext() {
        // While blocked, the type stays in the queue until a later call.
        if (!isDecoded || isUploading || queue.isEmpty()) return

        val type = queue.removeFirst()
        when (type) {
            // The type has already been dequeued, so after the login dialog the caller must
            // enqueue it again to retry.
            UploadType.STRAVA -> if (!isAccountRegistered()) {
                launch { callback.showStravaLoginDialog() }
                return
            }
            UploadType.CONNECT_LAB -> if (!isFendavexConnectLabAvailable()) {
                launch { callback.showFendavexConnectLabLoginDialog() }
                return
            }
        }
        isUploading = true
        launch {
            // Runs before either upload; if it leaves rideLog.id null, the connect lab upload then
            // fails, while the Strava upload still runs.
            uploadToDBIfNeeded()
            when (type) {
                UploadType.STRAVA -> {
                    uploadFitFileToStrava()
                }
                UploadType.CONNECT_LAB -> {
                    uploadFendavexConnectLab()
                }
            }
        }
    }

    private suspend fun uploadToDBIfNeeded() {
        if (rideLog.id != null) return
        // With no matching local file or no response, rideLog.id stays null and the file is kept.
        val file = localRideLogRepository.findLocalRideLogFileByDate(rideLog.rideDate) ?: return
        val response = withContext(Dispatchers.IO) {
            RideLogger.uploadLogsToEtubeDB(file)
        } ?: return
        myBikeRepository.reload()
        // The file is renamed and deleted only after a response, so a failed upload leaves it in
        // place for a later try.
        localRideLogRepository.renameToResource(file)
        file.delete()
        rideLog.id = response.id
    }

    private suspend fun uploadFitFileToStrava() {
        // The account is checked again inside the coroutine, and a failure here reports through
        // the callback.
        if (!isAccountRegistered()) {
            isUploading = false
            callback.onFailedStravaUpload()
            return
        }

        val resultCode = stravaUploadTask.run(rideLog)
        // Only FAILED counts as a failure; every other result code is reported as success.
        if (resultCode == StravaUploadTask.TaskResult.FAILED) {
            isUploading = false
            callback.onFailedStravaUpload()
            return
        }

        isUploading = false
        callback.onSuccessStravaUpload()
    }

    private suspend fun uploadFendavexConnectLab() {
        if (!isFendavexConnectLabAvailable()) {
            isUploading = false
            callback.onFailedFendavexConnectLabUpload()
            return
        }

        val rideLogId = rideLog.id
        // The id is null when the database upload was skipped or failed.
        if (rideLogId == null) {
            isUploading = false
            callback.onFailedFendavexConnectLabUpload()
            return
        }

        val result = withContext(Dispatchers.IO) {
            val request = FendavexConnectLabUploadRequest(rideLogId)
            APIClient.call(request)
        }
        if (result.isFailed) {
            isUploading = false
            callback.onFailedFendavexConnectLabUpload()
            return
        }

        isUploading = false
        callback.onSuccessFendavexConnectLabUpload()
    }

    private fun isAccountRegistered(): Boolean {
        return SettingsUtil.isStravaAccountRegistered()
    }

    private fun isFendavexConnectLabAvailable(): Boolean {
        return ETubeRideApplication.getInstance().userRepository.isFendavexConnectLabAvailable
    }

    enum class UploadType {
        STRAVA,
        CONNECT_LAB
    }
}
