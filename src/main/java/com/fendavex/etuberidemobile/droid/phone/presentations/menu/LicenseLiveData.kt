/*
 * Loads the license text from an asset on a background thread whenever the LiveData gains active
 * observers, and stops that thread when they leave. Each activation creates a fresh single-thread
 * executor and reads the whole file again.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.content.Context

import androidx.lifecycle.LiveData

import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * ライセンス文字列のlivedata
 *
 * @param context コンテキスト
 */
class LicenseLiveData(context: Context) : LiveData<String>() {

    /** アセットマネージャ */
    private val manager = context.assets

    /** スレッドプール */
    private var service: ExecutorService? = null

    override fun onActive() {
        super.onActive()

        service = Executors.newSingleThreadExecutor()
        service?.submit {
            try {
                // The asset is read as UTF-8, and both the stream and the reader are closed by use
                // even if reading fails.
                manager.open("oss_license.txt").use { stream ->
                    BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8)).use { reader ->
                        val stringBuilder = StringBuilder()
                        var str = reader.readLine()
                        while (str != null) {
                            stringBuilder.append(str)
                            // A newline follows every line, so a file with lines a and b yields a,
                            // newline, b, newline, and any non-empty result ends in a newline.
                            stringBuilder.append("\n")
                            str = reader.readLine()
                        }
                        // postValue is needed because this runs on the executor thread, not the
                        // main thread.
                        postValue(stringBuilder.toString())
                    }
                }
            } catch (e: IOException) {
                DebugLog.w(DisplayLicenseFragment.TAG, "License loading failed", e)
                // On a read failure, observers receive an empty string rather than no value at
                // all.
                postValue("")
            }
        }
    }

    override fun onInactive() {
        super.onInactive()

        // shutdownNow attempts to stop a read still in progress and drops the executor; the next
        // onActive builds a new one.
        service?.shutdownNow()
        service = null
    }
}
