package com.fendavex.etuberidemobile.droid.phone

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

/**
 * Foreground service that keeps the process and its GPS updates alive while RideLogger records a
 * ride. RideLogger.start starts it and RideLogger.stop stops it; its notification goes to the
 * ChannelID.CHANNEL_ID channel.
 */
class LocationService : Service() {
    companion object {
        private const val NOTIFICATION_ID = 1
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(ChannelID.CHANNEL_ID, getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(this, ChannelID.CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(R.mipmap.ic_notification)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_NOT_STICKY
    }
}
