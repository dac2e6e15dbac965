/*
 * Writes a ride's temporary restore data into two files supplied by RideLogTemporaryFile: a detail
 * file with one JSON line per FIT message or cumulative-data record, and a location CSV file that
 * begins with a header row. Call createDir and then createFiles before writing. Until createFiles
 * opens the writers they are null, so every append and add call does nothing. Each write is
 * flushed at once. After close or deleteFiles, the writers are null again and later writes are
 * dropped.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.models.RideLogCumulativeData
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import java.io.Closeable
import java.io.PrintWriter

class RideLogTemporaryWriter(val context: Context): Closeable {

    private val temporaryFile = RideLogTemporaryFile(context)

    private var detailPrintWriter: PrintWriter? = null
    private var locationPrintWriter: PrintWriter? = null

    fun createDir() {
        temporaryFile.mkdir()
    }

    fun createFiles() {
        // Existing files are deleted first, so each call starts both files afresh.
        temporaryFile.deleteFiles()
        detailPrintWriter = PrintWriter(temporaryFile.getFileWriter(fileType = RideLogTemporaryFile.FileType.CUMULATIVE)).apply {
            flush()
        }
        locationPrintWriter = PrintWriter(temporaryFile.getFile(fileType = RideLogTemporaryFile.FileType.LOCATION)).apply {
            // The header row is written first, so every later append adds a data row beneath it.
            println(RideLogLocationCsv.DEFINITION)
        }
        locationPrintWriter?.flush()
    }

    fun append(data: List<RideLogLocationCsv>) {
        data.forEach {
            locationPrintWriter?.println(it.toCsv())
        }
        locationPrintWriter?.flush()
    }

    fun append(data: RideLogLocationCsv) {
        locationPrintWriter?.println(data.toCsv())
        locationPrintWriter?.flush()
    }

    fun deleteFiles() {
        // The writers are closed before their files are deleted.
        close()
        temporaryFile.deleteFiles()
    }

    fun addMessage(fitMessage: FitMessage)  {
        // Locking on this stops lines from different threads interleaving in the detail file. The
        // location appends do not take this lock.
        synchronized(this){
            detailPrintWriter?.println(RideLogTemporary(fitMessage).toJson())
            detailPrintWriter?.flush()
        }
    }

    fun addMessages(messages: List<FitMessage>) {
        synchronized(this) {
            messages.forEach{ detailPrintWriter?.println(RideLogTemporary(it).toJson()) }
            detailPrintWriter?.flush()
        }
    }

    fun addCumulativeData(cumulativeData: RideLogCumulativeData) {
        synchronized(this) {
            detailPrintWriter?.println(RideLogTemporary(cumulativeData).toJson())
            detailPrintWriter?.flush()
        }
    }

    override fun close() {
        detailPrintWriter?.close()
        locationPrintWriter?.close()
        locationPrintWriter = null
        detailPrintWriter = null
    }
}
