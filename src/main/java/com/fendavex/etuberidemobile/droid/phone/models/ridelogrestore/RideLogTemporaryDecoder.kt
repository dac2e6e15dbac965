/*
 * Reads the cumulative temporary file line by line, collecting every FIT message in file order and
 * keeping the last cumulative data seen. Lines that fail to parse contribute nothing. A result is
 * returned only when the file held at least one message and some cumulative data.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

import com.fendavex.etuberidemobile.droid.phone.models.RideLogCumulativeData
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage

import java.io.File
import java.io.FileInputStream
import java.util.Scanner

/**
 * 終了されなかったRideLogの復元をするデコーダ
 */
class RideLogTemporaryDecoder(val file: File) {

    class Result(val messages: List<FitMessage>, val cumulativeData: RideLogCumulativeData)

    /**
     * 復元する
     * @return 不正な場合 null を返却する
     */
    fun restore(): Result? {
        /**
         * FileInputStream throws FileNotFoundException for a missing file, and use closes the
         * scanner and stream when reading ends.
         */
        return Scanner(FileInputStream(file)).use { reader ->
            val messages = mutableListOf<FitMessage>()
            var cumulativeData: RideLogCumulativeData? = null
            while (reader.hasNextLine()) {
                val (message, data) = RideLogTemporary.fromJson(reader.nextLine())
                message?.let { messages.add(it) }
                // Each later snapshot replaces the earlier one, so the last line with cumulative
                // data wins.
                data?.let { cumulativeData = it }
            }
            cumulativeData?.takeIf { messages.isNotEmpty() }?.run { Result(messages, this) }
        }
    }
}
