/*
 * Hosts the bike connection help fragment in a container, shows the toolbar header and applies a
 * locale configuration to every resource lookup through its base context. While started, it
 * listens to ConnectionManager and, on an auto-connection, shows an animated notification naming
 * the connected device. The callback is registered in onStart and removed in onStop, so
 * notifications appear only while the screen is visible.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnectionhelp

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityBikeConnectionHelpBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.animationFromAboveAndDismiss
import com.fendavex.etuberidemobile.droid.phone.extensions.getLocaleConfiguration
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable

class BikeConnectionHelpActivity: AppCompatActivity(), ConnectionManager.Callback {

    private lateinit var binding: ActivityBikeConnectionHelpBinding

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context means strings and resources loaded by this activity follow the
        // configuration from getLocaleConfiguration, not the system default.
        val context = newBase.createConfigurationContext(getLocaleConfiguration(newBase))
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBikeConnectionHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the fragment manager restores the existing fragment itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(binding.navHostContainer.id, BikeConnectionHelpFragment())
                .addToBackStack(null)
                .commit()
        }

        setUpToolbar()
    }

    /**
     * Lets the fragment attach its own navigation click listener to this toolbar.
     */
    fun getToolbar(): Toolbar {
        return binding.rideLogToolbar.toolbar
    }

    private fun setUpToolbar() {
        setSupportActionBar(binding.rideLogToolbar.toolbar)
        binding.rideLogToolbar.title = ""
        binding.rideLogToolbar.setHeaderVisible(true)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop so the manager holds no reference to a stopped
        // activity.
        ConnectionManager.registerCallback(this)
    }

    override fun onStop() {
        super.onStop()
        ConnectionManager.unregisterCallback(this)
    }

    override fun onAutoConnected(bleType: BleType, address: String) {
        super.onAutoConnected(bleType, address)
        // The notification views below are changed on the UI thread whatever thread delivers the
        // callback.
        runOnUiThread {
            // When no name is known for the address, nothing is shown.
            ConnectionManager.getDeviceName(bleType, address)?.let {
                binding.textNotify.textNotify.text = getStringForTextTable(R.string.connect_notification_text, it)
                binding.textNotify.textNotify.animationFromAboveAndDismiss()
            }
        }
    }
}
