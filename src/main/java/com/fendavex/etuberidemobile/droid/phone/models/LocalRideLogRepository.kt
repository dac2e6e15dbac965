/*
 * Finds ride logs under the app's files directory, where each log is a directory whose name
 * contains "ride_logs_" and holds summary, detail, snapshot and longitude-latitude files told
 * apart by name fragments. A second directory whose name contains "resources" collects files moved
 * out of logs. Date lookups format the date with RideLogger's file-name formatter and match the
 * result as a substring of names. Every property is a getter that rescans the disk on each access,
 * so results reflect current files rather than a cached snapshot.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.app.Application
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelog.RideLogDeleteResult
import java.io.File
import java.io.FilenameFilter
import java.util.Date

class LocalRideLogRepository(
    private val application: Application
) {
    private val filesDirectory: File
        get() = application.filesDir

    /**
     * Any entry whose name merely contains "resources" matches; the value is null when none
     * exists, which renameToResource handles by creating it.
     */
    private val rideLogResourceDirectory: File?
        get() = filesDirectory.listFiles { _, filenames -> filenames.contains("resources") }.firstOrNull()

    private val localRideLogDirectories: Array<File>
        get() = filesDirectory.listFiles(rideLogDirectoryFilter)

    /**
     * Every filter tests for a substring, not a prefix, so a name matches wherever the fragment
     * appears in it.
     */
    private val rideLogDirectoryFilter = FilenameFilter { _, filename -> filename.contains("ride_logs_") }
    private val rideLogSummaryFilter = FilenameFilter { _, filename -> filename.contains("ride_logs_summary_") }
    private val rideLogDetailFilter = FilenameFilter { _, filename -> filename.contains("ride_logs_detail_")  }
    private val rideLogSnapShotFilter = FilenameFilter { _, filename -> filename.contains("snapshot_v2_") }
    private val rideLogLongitudeLatitudeFilter = FilenameFilter { _, filename -> filename.contains("longitude_latitude_")  }

    /**
     * Each directory maps to a LocalRideLogFile holding the first matching file of each kind, or
     * null for any kind it lacks.
     */
    private val rideLogs: List<LocalRideLogFile>
        get() = localRideLogDirectories.map { directory ->
            val summary = directory.listFiles(rideLogSummaryFilter).firstOrNull()
            val detail = directory.listFiles(rideLogDetailFilter).firstOrNull()
            val snapshot = directory.listFiles(rideLogSnapShotFilter).firstOrNull()
            val longitudeLatitude = directory.listFiles(rideLogLongitudeLatitudeFilter).firstOrNull()
            LocalRideLogFile(directory, summary, detail, snapshot, longitudeLatitude)
        }

    /**
     * Logs whose summary is null are dropped, so this list can be shorter than the number of ride
     * log directories.
     */
    val summaries: List<RideLogSummary>
        get() = rideLogs.mapNotNull { it.summary }

    /**
     * With several directories containing the text, the one returned depends on the order the file
     * listing gives.
     */
    private fun findDirectory(text: String): File? =
        localRideLogDirectories.firstOrNull { file -> file.name.contains(text) }

    private fun findLocalRideLogFile(directory: File): LocalRideLogFile {
        val summary = directory.listFiles(rideLogSummaryFilter).firstOrNull()
        val detail = directory.listFiles(rideLogDetailFilter).firstOrNull()
        val snapshot = directory.listFiles(rideLogSnapShotFilter).firstOrNull()
        val longitudeLatitude = directory.listFiles(rideLogLongitudeLatitudeFilter).firstOrNull()
        return LocalRideLogFile(directory, summary, detail, snapshot, longitudeLatitude)
    }

    private fun findResourceFiles(date: Date): List<File> {
        val dateString = RideLogger.makeFileNameDateFormatter().format(date)
        // An empty list is returned when the resources directory does not exist.
        return rideLogResourceDirectory?.listFiles()?.filter { it.name.contains(dateString) } ?: emptyList()
    }

    fun findDirectoryByDate(date: Date): File? {
        val dateString = RideLogger.makeFileNameDateFormatter().format(date)

        return findDirectory(dateString)
    }

    fun findLocalRideLogFileByDate(date: Date): LocalRideLogFile? {
        val directory = findDirectoryByDate(date)

        return directory?.let { findLocalRideLogFile(directory) }
    }

    fun findLocalRideLogFileByText(text: String): LocalRideLogFile? {
        val directory = findDirectory(text)

        return directory?.let { findLocalRideLogFile(directory) }
    }

    fun deleteFilesFromResourceDirectory(dates: List<Date>) {
        dates.flatMap { date -> findResourceFiles(date) }.forEach { it.delete() }
    }

    fun deleteFileFromResourceDirectory(date: Date) {
        findResourceFiles(date).forEach { it.delete() }
    }

    /**
     * isDeleted is set only when the item has a creation date and a directory matches it;
     * otherwise that result is left unchanged.
     */
    fun deleteFilesFromLocalRideLogDirectory(results: List<RideLogDeleteResult>) {
        results.forEach { result ->
            result.item.createdDate?.let { date ->
                findDirectoryByDate(date)?.let { directory ->
                    val isSucceeded = directory.deleteRecursively()
                    result.isDeleted = isSucceeded
                }
            }
        }
    }

    fun renameToResource(file: LocalRideLogFile) {
        // rideLogResourceDirectory is a getter, so after mkdir the later reads rescan and find the
        // new directory.
        if(rideLogResourceDirectory == null) {
            File(application.filesDir, "resources").mkdir()
        }
        // Only the fit, longitude-latitude and snapshot files are moved, each keeping its own
        // name.
        file.fitFile?.let { fitFile ->
            fitFile.renameTo(File(rideLogResourceDirectory?.path, fitFile.name))
        }
        file.longitudeLatitudeFile?.let { longitudeLatitudeFile ->
            longitudeLatitudeFile.renameTo(File(rideLogResourceDirectory?.path, longitudeLatitudeFile.name))
        }
        file.snapShotFile?.let { snapshotFile ->
            snapshotFile.renameTo(File(rideLogResourceDirectory?.path, snapshotFile.name))
        }
    }
}
