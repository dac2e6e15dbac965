package com.fendavex.etuberidemobile.droid.phone.models

import com.google.gson.Gson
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
    fun getSummary(): RideLogSummary? {

        // A null summaryFile returns null; a missing file makes FileInputStream throw.
        summaryFile?.let {
            val gson = Gson()
            val reader = InputStreamReader(FileInputStream(it), Charsets.UTF_8)
            // use closes the reader even if parsing throws.
            reader.use {
                val summary = gson.fromJson(it, RideLogSummary::class.java)
                summary.mapImageUrl = "file://" + snapShotFile?.absolutePath
                summary.rideLongitudeLatitudeTextUrl = "file://" + longitudeLatitudeFile?.absolutePath
                return summary
            }
        }?: return null

    }

    /**
     * ディレクトリ配下ごと削除
     */
    fun delete() {
        // A null directory does nothing; a failed deletion is not reported.
        directory?.deleteRecursively()
    }
}
