/*
 * When the timer fires, it cancels the shared download timer and sets the downloader's delayed
 * flag.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import java.util.TimerTask

class OnCreateTimerTask internal constructor() : TimerTask() {
    override fun run() {
        OfflineMapDownloader.timer?.cancel()
        OfflineMapDownloader.delayed = true
    }

}
