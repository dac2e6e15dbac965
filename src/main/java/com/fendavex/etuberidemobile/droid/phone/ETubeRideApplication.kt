/*
 * Serves as the process-wide Application, reachable from anywhere through the companion instance.
 * onCreate sets up shared singletons in a fixed order: instance first, then lifecycle tracking,
 * settings and sound, the main controller, GPS and speed, logging, Bluetooth, Gigya and Mapbox,
 * and last the network callback that keeps isNetworkConnected current. Once observation starts
 * after location permission, GPS state turns ConnectionManager auto-scanning on and off through
 * the listener callbacks. Repositories and helpers are lazy properties that share each other, such
 * as countryRepository feeding two others.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.app.Application
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Environment
import android.os.StatFs

import com.facebook.appevents.AppEventsLogger
import com.gigya.android.sdk.Gigya
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.config.BuildType
import com.fendavex.etuberidemobile.droid.phone.config.currentBuildType
import com.fendavex.etuberidemobile.droid.phone.models.AverageAndMaximumPowerObserver
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumLogger
import com.fendavex.etuberidemobile.droid.phone.models.BluetoothStateObserver
import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.CountryRepositoryImpl
import com.fendavex.etuberidemobile.droid.phone.models.GpsStateObserver
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerImpl
import com.fendavex.etuberidemobile.droid.phone.models.ParentController
import com.fendavex.etuberidemobile.droid.phone.models.RideLogViewerRepository
import com.fendavex.etuberidemobile.droid.phone.models.RideLogViewerRepositoryImpl
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.SerialSensorConnector
import com.fendavex.etuberidemobile.droid.phone.models.SpeedTracker
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.presentations.SleepExtender
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.DFlySwitchSettingsRepository
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.LeftAndRightPowerRepository
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.LeftAndRightPowerRepositoryImpl
import com.fendavex.etuberidemobile.droid.phone.repositories.MyBikeRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.MyBikeRepositoryImpl
import com.fendavex.etuberidemobile.droid.phone.repositories.RideLogRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.RideLogRepositoryImpl
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepositoryImpl
import com.fendavex.etuberidemobile.droid.phone.repositories.UserRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.ViewSettingsRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.ViewSettingsRepositoryImpl
import com.fendavex.etuberidemobile.droid.phone.repository.LocalBikeRepository
import com.fendavex.etuberidemobile.droid.phone.repository.LocalBikeRepositoryImpl
import com.fendavex.etuberidemobile.droid.phone.util.ActivityLifecycleLogger
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import com.fendavex.etuberidemobile.droid.phone.util.SoundUtil

class ETubeRideApplication : Application(), GpsStateObserver.OnGpsStateChangedListener {

    companion object {
        /**
         * Assigned once in onCreate, and the private setter means only this class writes it.
         */
        lateinit var instance: ETubeRideApplication
            private set

        /**
         * The JVM name requireInstance avoids a clash with the getInstance getter Kotlin already
         * generates for the instance property, so Java callers use requireInstance().
         */
        @JvmName("requireInstance")
        fun getInstance(): ETubeRideApplication {
            return instance
        }
    }

    /**
     * Created in onCreate but only set up and started in onLocationPermissionGranted.
     */
    lateinit var gpsStateObserver: GpsStateObserver
        private set

    /**
     * Stays false until the first onAvailable callback, and only the network callback registered
     * in onCreate writes it.
     */
    var isNetworkConnected: Boolean = false
        private set

    private val lifeCycleListener by lazy { ActivityLifeCycleListener() }
    val isForeground: Boolean
        get() = lifeCycleListener.isForeground

    lateinit var mainController: MainController
        private set

    /**
     * Compares free data-partition bytes with 30 * 1024 * 1024 = 31,457,280. For example,
     * 4096-byte blocks with 7,680 available give exactly 31,457,280, which counts as lacking
     * because the test is inclusive.
     */
    val isCapacityLack: Boolean get() {
        val freeCapacity = getFreeDeviceCapacity()
        return freeCapacity <= 30 * 1024 * 1024 // 30MB
    }

    /**
     * Multiplies block size by available blocks as Long values, so large partitions do not
     * overflow.
     */
    private fun getFreeDeviceCapacity(): Long {
        val directory = Environment.getDataDirectory()
        val stat = StatFs(directory.path)
        return stat.blockSizeLong * stat.availableBlocksLong
    }

    override fun onCreate() {
        super.onCreate()

        // This must run first so that instance works for everything created later in
        // onCreate. Reading instance before this point throws
        // UninitializedPropertyAccessException.
        instance = this

        // This is registered before any activity starts, so isForeground sees every lifecycle
        // callback.
        registerActivityLifecycleCallbacks(lifeCycleListener)

        if (currentBuildType == BuildType.DEVELOPMENT) {
            ActivityLifecycleLogger.install(this)
        }

        SettingsUtil.initialize(this)
        SoundUtil.initialize(this)

        // mainController must exist before SpeedTracker.setUp and sensorConnector use it. The cast
        // below throws ClassCastException if the implementation is not also a ParentController.
        mainController = MainControllerImpl(this)
        gpsStateObserver = GpsStateObserver(this)

        SpeedTracker.setUp(
            this,
            getSystemService(LocationManager::class.java),
            mainController as ParentController
        )
        RideLogger.setUp(this)

        BluetoothStateObserver.setUp(this)
        ConnectionManager.setUp(this)
        AverageMaximumLogger.setUp()

        setUpGigya()

        Mapbox.getInstance(this, getString(R.string.mapbox_access_token))
        OfflineMapDownloader.setUp(OfflineManager.getInstance(this))

        val connectivityManager = getSystemService(ConnectivityManager::class.java)
        // availableNetworks keeps the flag true while any tracked network remains, so losing one
        // of several networks does not report a disconnection.
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            private val availableNetworks = mutableSetOf<Network>()

            override fun onAvailable(network: Network) {
                // On API 24+ the default-network callback follows one default network at a time,
                // so a new onAvailable replaces the previous entry instead of adding to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    availableNetworks.clear()
                }
                availableNetworks.add(network)
                isNetworkConnected = true
            }

            override fun onLost(network: Network) {
                availableNetworks.remove(network)
                // Example: with Wi-Fi and mobile both tracked on the pre-24 path, losing Wi-Fi
                // leaves one entry and the flag stays true. Losing the last one sets it false.
                isNetworkConnected = availableNetworks.isNotEmpty()
            }
        }
        // Older versions register a default NetworkRequest, which can report several networks. If
        // the service is null, the ?. call skips registration and isNetworkConnected stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager?.registerDefaultNetworkCallback(
                networkCallback
            )
        } else {
            NetworkRequest.Builder().run {
                connectivityManager?.registerNetworkCallback(
                    build(),
                    networkCallback
                )
            }

        }
    }

    /**
     * Call this after location permission is granted. setUp runs before startObserving, which
     * receives this application as the listener for onGpsStateEnabled and onGpsStateDisabled.
     */
    fun onLocationPermissionGranted() {
        gpsStateObserver.setUp()
        gpsStateObserver.startObserving(this)
    }

    override fun onGpsStateEnabled() {
        // Turns auto-scanning on whenever GPS turns on, and onGpsStateDisabled stops it again.
        ConnectionManager.startAutoScan(true)
    }

    override fun onGpsStateDisabled() {
        ConnectionManager.stopAutoScan()
    }

    private fun setUpGigya() {
        Gigya.setApplication(this)
        AppEventsLogger.activateApp(this)
    }

    /**
     * Each lazy property is built on first read under the default synchronized lazy lock and then
     * reused. This first access also creates countryRepository if nothing has read it yet.
     */
    val dFlySwitchSettingsRepository: DFlySwitchSettingsRepository by lazy {
        DFlySwitchSettingsRepository(
            countryRepository,
            this
        )
    }
    val userRepository: UserRepository by lazy { UserRepository(this) }
    val myBikeRepository: MyBikeRepository by lazy { MyBikeRepositoryImpl(userRepository) }
    val sensorRepository: SensorRepository by lazy { SensorRepositoryImpl(this) }
    val countryRepository: CountryRepository by lazy { CountryRepositoryImpl(this) }
    val rideLogRepository: RideLogRepository by lazy {
        RideLogRepositoryImpl(
            userRepository
        )
    }
    val rideLogViewerRepository: RideLogViewerRepository by lazy {
        RideLogViewerRepositoryImpl()
    }
    val leftAndRightPowerRepository: LeftAndRightPowerRepository by lazy {
        LeftAndRightPowerRepositoryImpl()
    }
    val viewSettingsRepository: ViewSettingsRepository by lazy {
        ViewSettingsRepositoryImpl(
            this.countryRepository
        )
    }
    /**
     * Reads mainController, so accessing this before onCreate assigns it throws the lateinit
     * exception.
     */
    val sensorConnector: SerialSensorConnector by lazy {
        SerialSensorConnector(
            this.mainController
        )
    }
    val averageAndMaximumPowerObserver: AverageAndMaximumPowerObserver by lazy {
        AverageAndMaximumPowerObserver(
            this
        )
    }

    val sleepExtender by lazy { SleepExtender() }

    var viewScreenShot: Bitmap? = null

    val bikeRepository: LocalBikeRepository by lazy { LocalBikeRepositoryImpl(this) }
}
