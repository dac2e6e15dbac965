/*
 * Starts the app when location permission may be missing or when a push notification is tapped. It
 * clears the tapped notification and asks once for fine and coarse location if needed. It then
 * hands over to SplashActivity and finishes itself, whatever the user chose.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.launch

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fendavex.etuberidemobile.droid.phone.RideFirebaseMessagingService
import com.fendavex.etuberidemobile.droid.phone.SplashActivity
import com.fendavex.etuberidemobile.droid.phone.models.MainController

/**
 * Entry when location permission is missing (ActivityLifeCycleListener) and when a push
 * notification is tapped. Asks for location permission if needed, then goes on to the splash,
 * which handles a denial.
 */
class LaunchActivity : AppCompatActivity() {

    companion object {
        /**
         * Sent with the request and matched in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_PERMISSION = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The tapped notification is removed.
        if (intent.hasExtra(RideFirebaseMessagingService.NOTIFICATION_ID)) {
            // The notification is cancelled by the id it was posted with, which the intent carries
            // as an extra.
            getSystemService(NotificationManager::class.java)
                ?.cancel(intent.getIntExtra(RideFirebaseMessagingService.NOTIFICATION_ID, 0))
        }

        if (MainController.hasPermission(this)) {
            goToSplash()
        } else if (savedInstanceState == null) {
            // This runs only when savedInstanceState is null; a non-null bundle means the activity
            // was recreated while the earlier request's result is still awaited.
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                REQUEST_CODE_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // The app goes on whether or not permission was granted, because grantResults is not
            // checked here.
            goToSplash()
        }
    }

    private fun goToSplash() {
        startActivity(Intent(this, SplashActivity::class.java))
        // Finishing keeps this activity off the back stack, so Back from the splash does not
        // return here.
        finish()
    }
}
