/*
 * Holds the paths of the two temporary ride-log files in a tmp directory under the app's files
 * directory, one for cumulative data and one for locations. Writers open in append mode, so each
 * write adds to whatever an interrupted ride left behind. mkdir has to run before the first write,
 * because FileWriter does not create missing directories. deleteFiles removes both files but
 * leaves the directory in place.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryFile.FileType.CUMULATIVE
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryFile.FileType.LOCATION

import java.io.File
import java.io.FileWriter

/**
 * 途中終了を保持するための一時ファイルへのアクセスを管理する
 */
internal class RideLogTemporaryFile(context: Context) {

    /**
     * ファイル種別
     */
    enum class FileType {
        CUMULATIVE,
        LOCATION,
    }

    private val tmpDirectory = File(context.filesDir, TMP_DIR_NAME)
    private val detailFile = File(tmpDirectory, TMP_RIDE_LOG_DETAIL_FILE_NAME)
    private val locationFile = File(tmpDirectory, TMP_RIDE_LOG_LOCATION_FILE_NAME)

    /**
     * 各種ファイルのwriterを取得する
     */
    fun getFileWriter(fileType: FileType): FileWriter {
        return when (fileType) {
            // The true argument opens the file in append mode, keeping its existing content; the
            // caller owns the writer and must close it.
            CUMULATIVE -> FileWriter(detailFile, true)
            LOCATION -> FileWriter(locationFile,true)
        }
    }

    fun getFile(fileType: FileType): File {
        return when (fileType) {
            CUMULATIVE -> detailFile
            LOCATION -> locationFile
        }
    }

    /**
     * 一時ディレクトリの作成を行う
     * ディレクトリが存在する場合には何もおこなわない
     */
    fun mkdir() {
        if (tmpDirectory.exists()) {
            return
        }

        // mkdirs also creates any missing parent directories.
        tmpDirectory.mkdirs()
    }

    /**
     * 各種ファイルの削除を行う
     * ファイルが存在しない場合でもエラーは出さない
     */
    fun deleteFiles() {
        // File.delete returns false instead of throwing when a file is missing, and both results
        // are ignored.
        detailFile.delete()
        locationFile.delete()
    }

    companion object {
        private const val TMP_DIR_NAME = "tmp"
        private const val TMP_RIDE_LOG_DETAIL_FILE_NAME = "tmp_cumulative.txt"
        private const val TMP_RIDE_LOG_LOCATION_FILE_NAME = "tmp_location_ride_logs.csv"
    }
}
