package com.fendavex.etuberidemobile.droid.phone.models

import com.google.gson.Gson
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RegisterRideLogResponse
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlin.text.Charsets

/**
 *
 * @param directory: ログファイルを格納しているディレクトリ
 * @param summaryFile: サマリー(JSON)ファイル
 * @param fitFile: FITログファイル
 * @param snapShotFile: スナップショットファイル
 * @param longitudeLatitudeFile: 経度緯度ログファイル
 *
 */
data class LocalRideLogFile(val directory: File?, val summaryFile: File?, val fitFile: File?, val snapShotFile: File?, val longitudeLatitudeFile: File?) {
    /**
     * サマリーファイルを読み込む
     */
    val summary: RideLogSummary? get() {

        // A null summaryFile returns null; a missing file makes FileInputStream throw.
        summaryFile?.let {
            val gson = Gson()
            val reader = InputStreamReader(FileInputStream(it), Charsets.UTF_8)
            // use closes the reader even if parsing throws.
            reader.use {
                val summary = gson.fromJson(it, RideLogSummary::class.java)
                snapShotFile?.let { file -> summary.mapImageUrl = "file://" + file.absolutePath }
                longitudeLatitudeFile?.let { file -> summary.rideLongitudeLatitudeTextUrl = "file://" + file.absolutePath }
                return summary
            }
        }?: return null

    }

    /**
     * Registers this ride log with the eTube DB server; null when the upload fails.
     */
    suspend fun registerRideLog(): RegisterRideLogResponse? = RideLogger.uploadLogsToEtubeDB(this)

    /**
     * ディレクトリ配下ごと削除
     */
    fun delete() {
        // A null directory does nothing; a failed deletion is not reported.
        directory?.deleteRecursively()
    }
}
