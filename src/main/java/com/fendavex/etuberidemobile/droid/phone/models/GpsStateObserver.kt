/*
 * Turns GPS provider on/off events into callbacks for registered listeners, delivered on the main
 * thread. setUp registers one LocationListener with the system LocationManager, and does so only
 * while fine-location permission is held. Listeners added through startObserving receive
 * onGpsStateEnabled or onGpsStateDisabled whenever the GPS provider is switched on or off.
 * Location fixes themselves are ignored.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * GPSの有効/無効状態を監視するクラス
 * 前提:監視前にパーミッションは取得済みとする
 * @param context コンテキスト
 */
class GpsStateObserver(
    private val context: Context
) {
    /**
     * Set only after requestLocationUpdates returns, so repeated setUp calls never register the
     * listener twice, while a denied permission or a missing LocationManager leaves it false and a
     * later call can try again.
     */
    private var isLocationManagerSetUpCompleted = false
    private val listeners: MutableSet<OnGpsStateChangedListener> = mutableSetOf()

    fun setUp() {
        // パーミッションが付与されていなければLocationManagerのセットアップは行わない
        if (isLocationManagerSetUpCompleted || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            return
        }

        val locationManager = context.getSystemService(LocationManager::class.java)
            ?: return

        // Callbacks are posted to the main looper, so every listener is notified on the main
        // thread.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            MIN_TIME,
            MIN_DISTANCE,
            locationListener,
            Looper.getMainLooper()
        )

        isLocationManagerSetUpCompleted = true
    }

    /**
     * GPSの状態を監視するLocationListener
     * GPSの有効/無効状態を通知する
     */
    private val locationListener = object : LocationListener {
        /**
         * GPSの有効状態が変更された際に呼び出される
         */
        override fun onProviderEnabled(provider: String) {
            listeners.forEach {
                it.onGpsStateEnabled()
            }
        }

        /**
         * GPSの無効状態が変更された際に呼び出される
         */
        override fun onProviderDisabled(provider: String) {
            listeners.forEach {
                it.onGpsStateDisabled()
            }
        }

        override fun onLocationChanged(location: Location) {}

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    /**
     * GPSの状態の変更を監視するリスナを登録する
     */
    fun startObserving(listener: OnGpsStateChangedListener) {
        // Add and remove lock on this instance; because listeners is a Set, registering the same
        // listener twice keeps one entry and a single stopObserving call removes it.
        synchronized(this) {
            listeners.add(listener)
        }
    }

    /**
     * 監視するリスナを解除する
     */
    fun stopObserving(listener: OnGpsStateChangedListener) {
        synchronized(this) {
            listeners.remove(listener)
        }
    }

    /**
     * GPSの状態変化を通知するリスナ
     */
    interface OnGpsStateChangedListener {
        /**
         * GPSが有効になった際に呼び出される
         */
        fun onGpsStateEnabled()

        /**
         * GPSの無効状態が変更された際に呼び出される
         */
        fun onGpsStateDisabled()
    }

    companion object {
        /**
         * Passed as the minimum time in milliseconds and the minimum distance in meters between
         * fixes; onLocationChanged is empty, so only the provider callbacks matter.
         */
        private const val MIN_TIME = 9_999_999L
        private const val MIN_DISTANCE = 9_999F
    }
}
