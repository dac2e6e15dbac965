/*
 * Uploads ride logs that were saved on the device as folders under the app's files directory, then
 * clears them locally. The run entry point first prunes folders: it drops those missing a summary,
 * detail or coordinate file, and those whose summary time already appears in the server's ride log
 * list. It then uploads each remaining folder to the server and deletes it locally. For each
 * folder it can also send the server-assigned id to the connect lab upload and push the summary to
 * Strava. The first failing step ends the pass and names which upload failed.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.FendavexConnectLabUploadRequest
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.io.File
import java.io.FilenameFilter
import java.io.InputStreamReader

class LocalRideLogUploadTask(val application: ETubeRideApplication) {

    companion object {
        private const val TAG = "LocalRideLogUploadTask"
    }

    /**
     * Matches names containing the text anywhere, so a plain file with such a name is also picked
     * up. Listing a plain file returns null, which makes it look incomplete, so the pruning pass
     * deletes it.
     */
    private val rideLogDirectoryFilter =
        FilenameFilter { _, name -> name.contains("ride_logs_") }
    private val rideLogSummaryFilter =
        FilenameFilter { _, name -> name.contains("ride_logs_summary_") }
    private val rideLogDetailFilter =
        FilenameFilter { _, name -> name.contains("ride_logs_detail_") }
    private val rideLogLongitudeLatitudeFilter =
        FilenameFilter { _, name -> name.contains("longitude_latitude_") }
    private val rideLogSnapShotFilter =
        FilenameFilter { _, name -> name.contains("snapshot_v2_") }

    /**
     * Only one value comes back per run, because the first failure returns at once and the
     * remaining folders are not processed.
     */
    enum class TaskResult {
        SUCCESS,
        STRAVA_UPLOAD_FAILED,
        FENDAVEX_CONNECT_LAB_UPLOAD_FAILED,
        E_TUBE_UPLOAD_FAILED
    }

    /**
     * Returns an empty array rather than null when the directory cannot be listed, so callers can
     * loop without checks.
     */
    private fun getLocalRideLogDirectories(): Array<File> {
        return application.filesDir
            .listFiles(rideLogDirectoryFilter)
                ?: emptyArray()
    }

    suspend fun run(): TaskResult {
        // Checking for local folders first avoids fetching the server list when there is nothing
        // to upload.
        if (getLocalRideLogDirectories().isNotEmpty()) {
            deleteLocalRideLogsIfNeeded()
            return uploadLocalRideLogs()
        }
        return TaskResult.SUCCESS
    }

    // Removes incomplete local logs and those already registered on the server.
    private suspend fun deleteLocalRideLogsIfNeeded() {
        // If the fetch fails this is an empty list, so only incomplete folders are removed in that
        // pass.
        val etubeDBRideLogs = fetchRideLogs()

        // Each folder is treated as one ride, and only the first file matching each pattern is
        // used.
        for (directory in getLocalRideLogDirectories()) {
            val summaryFile = directory
                    .listFiles(rideLogSummaryFilter)
                    ?.firstOrNull()

            val detailFile = directory
                    .listFiles(rideLogDetailFilter)
                    ?.firstOrNull()

            val longitudeLatitudeFile = directory
                    .listFiles(rideLogLongitudeLatitudeFilter)
                    ?.firstOrNull()

            if (summaryFile == null || detailFile == null || longitudeLatitudeFile == null) {
                directory.deleteRecursively()
                continue
            }

            val summary = summaryFile.let { file ->
                InputStreamReader(file.inputStream(), Charsets.UTF_8).use { reader ->
                    Gson().fromJson(reader, RideLogSummary::class.java)
                }
            }

            // Duplicates are matched by ride time alone. For example, a local summary with
            // rideUnixTime 1700000000 is deleted if any server entry has the same value.
            if (etubeDBRideLogs.find { it.rideUnixTime == summary.rideUnixTime } != null) {
                directory.deleteRecursively()
            }
        }
    }

    private suspend fun uploadLocalRideLogs(): TaskResult {
        // The folders are listed again, so only those that survived the pruning pass are uploaded.
        for (directory in getLocalRideLogDirectories()) {
            val summaryFile = directory
                    .listFiles(rideLogSummaryFilter)
                    ?.firstOrNull()

            val detailFile = directory
                    .listFiles(rideLogDetailFilter)
                    ?.firstOrNull()

            val longitudeLatitudeFile = directory
                    .listFiles(rideLogLongitudeLatitudeFilter)
                    ?.firstOrNull()

            val snapShotFile = directory
                    .listFiles(rideLogSnapShotFilter)
                    ?.firstOrNull()

            // The snapshot file is optional here and may be null.
            val rideLog = LocalRideLogFile(
                directory,
                summaryFile,
                detailFile,
                snapShotFile,
                longitudeLatitudeFile
            )

            // A null result stops the whole pass. The current folder and any later ones stay on
            // disk for the next run.
            val result = RideLogger.uploadLogsToEtubeDB(rideLog)
                ?: return TaskResult.E_TUBE_UPLOAD_FAILED

            val summary = rideLog.summary
            application.myBikeRepository.reload()
            LocalRideLogRepository(
                    application
            ).renameToResource(rideLog)

            // The folder is removed before the connect lab and Strava steps. A failure in those
            // steps therefore does not cause the server upload to repeat on the next run.
            directory.deleteRecursively()

            if( application.userRepository.isFendavexConnectLabAvailable )
            {
                // Uses the id from the server upload, so this step must run after
                // uploadLogsToEtubeDB succeeds.
                val uploadRequest = FendavexConnectLabUploadRequest(result.id)
                val uploadResult = sendRequest<NoResponse>(uploadRequest)
                if( uploadResult.isFailed ) {
                    DebugLog.w(TAG, "on fendavex connect lab upload failed: ${uploadResult.failure.statusCode}")
                    return TaskResult.FENDAVEX_CONNECT_LAB_UPLOAD_FAILED
                }
            }

            if (SettingsUtil.isStravaAccountRegistered() && SettingsUtil.isUploadWhenLogSaved()) {
                // Without a summary there is nothing to send to Strava, so this counts as a Strava
                // failure.
                summary ?: return TaskResult.STRAVA_UPLOAD_FAILED
                // Copies the server id onto the summary before it is handed to the Strava upload.
                summary.id = result.id
                val uploaded = RideLogger.uploadLogToStrava(summary)
                if (!uploaded) {
                    return TaskResult.STRAVA_UPLOAD_FAILED
                }
            }
        }

        return TaskResult.SUCCESS
    }

    private suspend fun fetchRideLogs(): List<RideLogSummary> {
        val result = sendRequest<RideLogsResponse>(RideLogsRequest())
        // A failed request yields an empty list instead of an error, so pruning by server match is
        // skipped.
        return if (result.isSuccess) result.value else emptyList()
    }

    // Builds and executes the API request, mapping the body by the request's response type.
    private suspend inline fun <reified T : ApiResponse> sendRequest(request: ApiRequest<T>): ApiResult<T> {
        return APIClient.call(request)
    }
}
