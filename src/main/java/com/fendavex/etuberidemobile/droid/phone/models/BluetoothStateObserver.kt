/*
 * Relays system Bluetooth adapter state changes to registered listeners. setUp must be called with
 * a context to register a broadcast receiver for ACTION_STATE_CHANGED; until then no listener is
 * notified. Listeners are added and removed under a lock on this object. Each real change is
 * forwarded to a snapshot of them.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Helper class to observe bluetooth state.
 */
object BluetoothStateObserver {

    interface OnBluetoothStateChangedListener {
        fun onBluetoothStateChanged(state: Int)
    }

    fun setUp(context: Context) {
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let { onReceiveBluetoothStateChanged(it) }
            }
        }, filter)
    }

    private val listeners: MutableList<OnBluetoothStateChangedListener> = mutableListOf()

    fun startObserving(listener: OnBluetoothStateChangedListener) {
        synchronized(this) {
            listeners.add(listener)
        }
    }

    fun stopObserving(listener: OnBluetoothStateChangedListener) {
        synchronized(this) {
            listeners.remove(listener)
        }
    }

    /**
     * Reads the current state directly rather than from broadcasts; with no BluetoothManager or no
     * adapter it reports STATE_OFF.
     */
    fun getBluetoothState(context: Context): Int {
        context.getSystemService(BluetoothManager::class.java)?.let {
            it.adapter?.let { adapter ->
                return adapter.state
            }
        }
        return BluetoothAdapter.STATE_OFF
    }

    @SuppressLint("MissingPermission")
    private fun onReceiveBluetoothStateChanged(intent: Intent) {
        val prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)

        // A broadcast whose new state equals the previous one is dropped. Missing extras both
        // default to STATE_OFF, so an intent without them is dropped too.
        if (state == prevState) {
            return
        }

        // Duplicate copy because the listeners can be removed on callback
        listeners.toList().forEach {
            it.onBluetoothStateChanged(state)
        }
    }
}
