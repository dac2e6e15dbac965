/*
 * Restores a ride log that was left unfinished by reading two temporary files. The location CSV
 * decodes into per-pause coordinate lists, and the cumulative file decodes into FIT messages plus
 * cumulative data. restore returns a result only when both decode, and any failure or thrown
 * exception gives null. needsRestore checks whether either file exists, and delete removes both.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

import android.content.Context

import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.models.RideLogCumulativeData
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryFile.FileType.CUMULATIVE
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryFile.FileType.LOCATION
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage

import java.io.FileNotFoundException

/**
 * 途中終了されたRideLogを復元する
 */
class RideLogRestorer(context: Context) {

    private val tmpFile = RideLogTemporaryFile(context)

    /**
     * 復元が必要であればtrueを返す
     */
    fun needsRestore(): Boolean {
        // True when either file exists, even if restore would still fail because the other one is
        // missing or invalid.
        return tmpFile.getFile(CUMULATIVE).exists() || tmpFile.getFile(LOCATION).exists()
    }

    /**
     * 復元する
     * @return null は復元に失敗
     */
    fun restore(): RestoreResult? {
        try {
            // Locations are decoded first, so a missing or malformed CSV returns null before the
            // cumulative file is opened.
            val locationsList = decodeLocations() ?: return null
            // Null when the cumulative file holds no cumulative data or no messages.
            val temporary = decodeCumulativeData() ?: return null
            return RestoreResult(temporary.cumulativeData, temporary.messages, locationsList)
        } catch (e: Exception) {
            return null
        }
    }

    fun delete() {
        tmpFile.deleteFiles()
    }

    /**
     * 終了されずに残っている位置情報を読み込む。
     */
    private fun decodeLocations(): List<List<LatLng>>? {
        return loadLocationCsv()?.let { RideLogLocationCsvDecoder(it).decode() }
    }

    private fun decodeCumulativeData(): RideLogTemporaryDecoder.Result? {
        return RideLogTemporaryDecoder(tmpFile.getFile(CUMULATIVE)).restore()
    }

    /**
     * 途中終了時のCSVを読み込む。不正CSVやファイル無しは null を返却する
     */
    private fun loadLocationCsv(): Csv? {
        try {
            // Only a missing file and an invalid CSV become null here; any other exception
            // propagates to the catch in restore.
            return CsvReader(tmpFile.getFile(LOCATION)).read()
        } catch (e: FileNotFoundException) {
            return null
        } catch (e: CsvReader.IllegalCsvException) {
            return null
        }
    }

    data class RestoreResult(
            val cumulativeData: RideLogCumulativeData,
            val messages: List<FitMessage>,
            val locationsList: List<List<LatLng>>
    )
}
