/*
 * Resolves a ride log's resource files (FIT detail data, longitude/latitude data and the map
 * snapshot image) for a user, bike and date. Cached files sit in a "resources" folder under the
 * app's files directory. Each public getter first falls back to the locally recorded ride log when
 * the server id is null. Otherwise it looks for a cached file whose name is built from the IDs,
 * date and type, and downloads only when none is found. A download streams into a temporary part
 * file, renames it to the cached name, and then returns whatever a fresh lookup finds.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.app.Application
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.RideLogFileType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogResourceRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogResourceResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.net.URL
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class RideLogResourceLoaderTask(private val application: Application) {
    private val localRideLogRepository = LocalRideLogRepository(application)

    /**
     * Matching is by substring, so any entry whose name merely contains "resources" qualifies as
     * the resource directory.
     */
    private val rideLogResourceDirectoryFilter = FilenameFilter { _, name ->
        name.contains("resources")
    }

    private val rideLogDetailFilter = FilenameFilter { _, filename ->
        filename.contains("ride_logs_detail_")
    }

    private val rideLogLongitudeLatitudeFilter = FilenameFilter { _, filename ->
        filename.contains("longitude_latitude_")
    }

    private val rideLogSnapShotFilter = FilenameFilter { _, filename ->
        filename.contains("snapshot_v2_")
    }

    /**
     * Recomputed on every read by listing filesDir, and yields the first match in listing order.
     * It is null until createDir has run.
     */
    val rideLogResourceDirectory: File? get() = application.filesDir.listFiles(
        rideLogResourceDirectoryFilter).firstOrNull()

    private fun createDir() {
        // Made only when missing: any existing match counts as the directory, so a second
        // "resources" folder is never created.
        if (rideLogResourceDirectory != null) return

        val dir = File(application.filesDir, "resources")
        dir.mkdir()
    }

    /**
     * Narrows the files by the type's name filter and then by the exact expected name. A null
     * directory means nothing has ever been downloaded, so the result is null.
     */
    fun findLocalResource(userID: Long?, myBikeID: Int?, date: Date, type: RideLogFileType): File? {
        val rideLogResourceDirectory = rideLogResourceDirectory?: return null
        val files = when (type) {
            RideLogFileType.FIT -> rideLogResourceDirectory.listFiles(rideLogDetailFilter)
            RideLogFileType.LONGITUDE_LATITUDE ->  rideLogResourceDirectory.listFiles(rideLogLongitudeLatitudeFilter)
            RideLogFileType.MAP_IMAGE ->  rideLogResourceDirectory.listFiles(rideLogSnapShotFilter)
        }
        val fileName = getFileName(userID, myBikeID, date, type)
        return files?.firstOrNull { it.name.contains(fileName) }
    }

    /**
     * A null userID or myBikeID is interpolated as the text "null". For example, userID 12 with a
     * null bike gives "<prefix>12_null_<date>.<extension>", so lookups with nulls still match
     * files saved with nulls.
     */
    private fun getFileName(userID: Long?, myBikeID: Int?, date: Date, type: RideLogFileType): String {
        val fileNameDateFormatter = RideLogger.makeFileNameDateFormatter()
        return "${type.filePrefix}${userID}_${myBikeID}_${fileNameDateFormatter.format(date)}.${type.extension}"
    }

    /**
     * Returns null without touching the network when id is null, or when a MAP_IMAGE has no URL.
     * It also returns null when the API call fails. Map images use the caller's URL; the other
     * types ask the API for theirs.
     */
    suspend fun downloadFile(id: Int?, userID: Long?, myBikeID: Int?, date: Date, type: RideLogFileType, mapImageURL: String? = null): File? = withContext(Dispatchers.IO) {
        var urlString: String?

        id?: return@withContext null

        if (type == RideLogFileType.MAP_IMAGE) {
            urlString = mapImageURL?: return@withContext null
        } else {
            val request = RideLogResourceRequest(id, type)

            val response: ApiResult<RideLogResourceResponse> = APIClient.call(request)
            if (response.isFailed) {
                return@withContext null
            } else {
                // On success the response value is assumed present.
                urlString = response.value!!.url
            }
        }

        // The target directory must exist before the download's file is made in it.
        createDir()

        var url = URL(urlString)
        var cancelled = false
        // The bytes go to a file under a name of its own, which findLocalResource never matches, so
        // that a download still running cannot pass as a cached copy; it takes its name once whole.
        val partFile = File.createTempFile("download_", ".part", rideLogResourceDirectory)
        try {
            BufferedInputStream(url.openStream()).use { input ->
                FileOutputStream(partFile).use { output ->
                    val dataBuffer = ByteArray(1024)
                    var bytesRead: Int
                    // read returns up to 1024 bytes per pass and -1 at end of stream; bytesRead
                    // keeps each chunk's count for the write.
                    while (input.read(dataBuffer, 0, dataBuffer.size).also { bytesRead = it } != -1) {
                        // 書き込み処理をキャンセルする
                        if (!isActive) {
                            // Cancellation is checked once per chunk, and the flag makes the
                            // partial file be discarded rather than renamed.
                            cancelled = true
                            break
                        }
                        output.write(dataBuffer, 0, bytesRead)
                    }
                    output.flush()
                }
            }

            if (cancelled) {
                partFile.delete()
            } else {
                // The rename's result is not checked; if it does not succeed, the final lookup
                // decides what is returned.
                partFile.renameTo(File(rideLogResourceDirectory?.path, getFileName(userID, myBikeID, date, type)))
            }

        } catch (e: IOException) {
            DebugLog.d("RideLogResourceLoaderTask", "IOException $url")
            partFile.delete()
        }

        // The lookup is returned instead of the part file, so a cancelled or failed download
        // yields null unless an earlier cached copy exists.
        return@withContext findLocalResource(userID, myBikeID, date, type)
    }

   suspend fun getFitFile(id: Int?, userID: Long?, myBikeID: Int?, date: Date): File? {
        // A null id is treated as a ride with no server record, so the file is taken from the
        // local ride log found by date.
        id ?: return localRideLogRepository.findLocalRideLogFileByDate(date)?.fitFile

        val localResource = findLocalResource(userID, myBikeID, date, RideLogFileType.FIT)
        if (localResource != null) return localResource
       return downloadFile(id, userID, myBikeID, date, RideLogFileType.FIT)
    }

    suspend fun getLongitudeLatitudeFile(id: Int?, userID: Long?, myBikeID: Int?, date: Date): File? {
        id ?: return localRideLogRepository.findLocalRideLogFileByDate(date)?.longitudeLatitudeFile

        val localResource = findLocalResource(userID, myBikeID, date, RideLogFileType.LONGITUDE_LATITUDE)
        if (localResource != null) return localResource
        return downloadFile(id, userID, myBikeID, date, RideLogFileType.LONGITUDE_LATITUDE)
    }

    /**
     * Yields a file path rather than a File; mapImageURL is passed through because map images are
     * not requested through the API.
     */
    suspend fun getMapImageUrl(id: Int?, userID: Long?, myBikeID: Int?, date: Date, mapImageURL: String?): String? {
        id ?: return localRideLogRepository.findLocalRideLogFileByDate(date)?.snapShotFile?.path

        val localFile = findLocalResource(userID, myBikeID, date, RideLogFileType.MAP_IMAGE)
        if (localFile != null) return localFile.path

        return downloadFile(id, userID, myBikeID, date, RideLogFileType.MAP_IMAGE, mapImageURL)?.path
    }
}
