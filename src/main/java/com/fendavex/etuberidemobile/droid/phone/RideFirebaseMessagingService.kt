/*
 * Turns incoming FCM messages that carry a notification payload into system notifications that
 * open LaunchActivity. Data-only messages produce nothing. On Android O and later, the
 * notification channel is created both when a new token arrives and before each notification is
 * posted, because posting on O+ needs an existing channel.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fendavex.etuberidemobile.droid.phone.presentations.launch.LaunchActivity

class RideFirebaseMessagingService: FirebaseMessagingService() {
    companion object {
        private const val CHANNEL_ID = "com.fendavex.etuberidemobile.droid.phone.channel"
        /**
         * Intent extra key under which the notification's numeric ID is passed to LaunchActivity.
         */
        const val NOTIFICATION_ID = "notification_id"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a notification payload.
        remoteMessage.notification?.also {notification ->
            sendNotification(notification.title.orEmpty(), notification.body.orEmpty())
        }
    }

    private fun sendNotification(title: String, body: String) {
        val notificationManager = getSystemService(NotificationManager::class.java)

        if (null != notificationManager) {
            // The remainder keeps the ID within Int range. Example: 5,000,000,000 ms gives
            // 5,000,000,000 − 2 × 2,147,483,647 = 705,032,706.
            val uniqueId = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
            val intent = Intent(this, LaunchActivity::class.java)
            // With SINGLE_TOP, an existing LaunchActivity on top receives the intent through
            // onNewIntent instead of a new instance.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra(NOTIFICATION_ID, uniqueId)

            // Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the
            // extras on the one shared PendingIntent.
            val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

            // Build the notification
            val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setColor(resources.getColor(R.color.background))
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX) // only for SDK < Oreo

            // Creating a channel that already exists with the same ID does not add a duplicate, so
            // repeating this before each post is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel()
                builder.setChannelId(CHANNEL_ID)
            }

            // Notify
            notificationManager.notify(uniqueId, builder.build())
        }
    }

    /**
     * The token itself is not used here; this only ensures the channel exists.
     */
    override fun onNewToken(instanceToken: String) {
        // Create channel to show notifications.
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val channelName = getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // The channel is named after the app, with default importance.
        val channel = NotificationChannel(CHANNEL_ID, channelName, importance)

        val notificationManager = getSystemService(NotificationManager::class.java)

        notificationManager?.createNotificationChannel(channel)
    }
}
