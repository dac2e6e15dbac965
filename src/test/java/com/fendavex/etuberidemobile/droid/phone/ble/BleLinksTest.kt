/*
 * Tests the BLE task queue, automatic scanning and connection of paired devices, manual
 * connection, and the speed sensor, against simulated bikes and sensors under Robolectric. `setUp`
 * grants the Bluetooth and location permissions, enables GPS, switches Bluetooth on and registers
 * a callback that records each manual connection outcome as a string in `results`. Tests pair a
 * device by bonding it and entering it in the bike registry, make it advertise, start the auto
 * scan, then poll with `waitUntil`. Polling moves both the main looper's clock and real time,
 * because the simulated devices answer from their own threads.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.location.LocationManager
import android.os.Looper
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.models.AssistModeEnum
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import java.time.Duration
import java.util.Date
import java.util.UUID
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.devices.SimulatedBike
import stubs.devices.SimulatedCscSensor
import stubs.devices.SimulatedPeripheral

/**
 * Jobs 33-35: auto-scan and auto-connect of paired devices, the bike link and the sensor link,
 * through ConnectionManager and MainController against the device stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class BleLinksTest {

    /**
     * A getter, so every read takes `ETubeRideApplication.instance` as it is now, not as it was
     * when the test object was built.
     */
    private val application get() = ETubeRideApplication.instance
    private val mainController get() = application.mainController
    /**
     * A list that can be appended to from another thread while the test thread reads and removes
     * from it.
     */
    private val results = CopyOnWriteArrayList<String>()
    private val callback = object : ConnectionManager.Callback {
        // Each outcome is recorded as "success" or "failed" plus the address, which is the form
        // the manual-connect test compares against.
        override fun onManualConnectSuccess(address: String) { results += "success $address" }
        override fun onManualConnectFailed(address: String) { results += "failed $address" }
    }

    @Before
    fun setUp() {
        shadowOf(application).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(application.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        SimulatedPeripheral.switchOnBluetooth(application)
        ConnectionManager.registerCallback(callback)
    }

    /** Links and scans end before the next test's application starts. */
    @After
    fun tearDown() {
        ConnectionManager.unregisterCallback(callback)
        endLinksAndScan()
    }

    /** Paired as the app leaves it: registered in the local bike registry and bonded. */
    private fun pair(bike: SimulatedBike) {
        // The serial is the address without colons: "C0:11:22:33:44:55" gives "C01122334455", the
        // value later read back as `dcasSerialNumber`.
        shadowOf(bike.device).setBondState(BluetoothDevice.BOND_BONDED)
        val serial = bike.address.replace(":", "")
        application.bikeRepository.insert(LocalBike("EW-EN100", bike.address, serial, serial, -1, -1, Date()))
    }

    /** The call SplashViewModel.onPermissionGranted makes. */
    private fun startAutoScan() {
        ConnectionManager.startAutoScan(false)
        // The start time is kept so a test can wait until the scan has had time to take the
        // devices it found.
        scanStart = System.currentTimeMillis()
    }
    private var scanStart = 0L

    private fun idle() {
        // The main looper's clock moves 50 ms and the thread then sleeps 50 ms of real time, so
        // handler timers and the devices' threads both move forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }

    /** Runs the main looper (Nordic's handler, timers) and waits on the devices' threads. */
    private fun waitUntil(seconds: Int, condition: () -> Boolean) {
        // The deadline is on the real clock; when it passes, the assertion fails the test with
        // "timed out".
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
        }
    }

    @Test
    fun taskQueueCancelledAfterATaskEndedRunsTheNextTask() {
        // the queue's single BLE thread, stepped by hand
        val jobs = mutableListOf<Runnable>()
        // Queues every job without running it, so the test chooses when each job of the queue's
        // thread runs and in what order.
        val bleThread = object : AbstractExecutorService() {
            override fun execute(command: Runnable) { jobs += command }
            override fun shutdown() {}
            override fun shutdownNow(): List<Runnable> = jobs
            override fun isShutdown() = false
            override fun isTerminated() = false
            override fun awaitTermination(timeout: Long, unit: TimeUnit) = true
        }
        // A task that runs its hook and returns no GATT object.
        fun task(onRun: () -> Unit) = object : BleTask {
            override fun run(): BluetoothGatt? = null.also { onRun() }
            override fun onCancel() {}
        }
        var secondTaskRan = false
        val queue = BleTaskQueue(bleThread)
        queue.enqueue(task {}, null)
        jobs.removeAt(0).run() // the first task ends; its completion job is still waiting
        // The queue is cancelled between the first task's end and its completion job, and a
        // characteristic read then arrives while no task is running.
        queue.cancelAll()
        queue.onCharacteristicRead(BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0))
        queue.enqueue(task { secondTaskRan = true }, null)

        // the first task's completion job comes before the second task
        val completion = Thread(jobs.removeAt(0)).apply { start(); join(2_000) }
        assertFalse(completion.isAlive)
        // The remaining jobs run in the order they were queued; one of them has to run the second
        // task.
        while (jobs.isNotEmpty()) jobs.removeAt(0).run()
        assertTrue(secondTaskRan)
    }

    @Test
    fun pairedBikeIsAutoConnectedAndItsDataReachesTheDisplay() {
        val bike = SimulatedBike(application, "C0:11:22:33:44:55", "EW-EN100", "A1B")
        pair(bike)
        bike.advertise()
        startAutoScan()
        // The auto scan finds the advertising paired bike and connects to it; the state reaches
        // CONNECTED only after that.
        waitUntil(20) { ConnectionManager.getPairingState(bike.address) == V200BlePairingState.CONNECTED }
        assertEquals(bike.address, mainController.connectedFendavexBike?.address)
        // the SBI serial number command the app writes on connect was answered
        assertEquals("C01122334455", mainController.unitSerialNumber.dcasSerialNumber)

        bike.setSpeed(23.4)
        bike.setGear(1, 7)
        bike.setAssistMode(SimulatedBike.ASSIST_HIGH)
        bike.setBatteryLevel(64)
        // 23.4 km/h appears as 234 because the speed is held in hundred-metre units per hour (23.4
        // × 10).
        waitUntil(5) { mainController.displayData.batteryLevel == 64 && mainController.speed?.currentHectorPerHour == 234 }
        assertEquals(7, mainController.displayData.rdGearPosition?.value)
        assertEquals(AssistModeEnum.HIGH, mainController.displayData.assistMode)
    }

    @Test
    fun manualConnectSucceedsAndFailsForABikeThatDoesNotAnswer() {
        val answering = SimulatedBike(application, "C0:11:22:33:44:01", "EW-EN100", "A01")
        // This bike stays silent, so a connection to it cannot complete.
        val silent = SimulatedBike(application, "C0:11:22:33:44:02", "EW-EN100", "A02").apply { setAnswering(false) }
        pair(answering)
        pair(silent)
        answering.advertise()
        startAutoScan()
        waitUntil(20) { ConnectionManager.getPairingState(answering.address) == V200BlePairingState.CONNECTED }
        silent.advertise()
        // The silent bike advertises only after the other is connected, so it is found but stays
        // at DISCOVERED.
        waitUntil(5) { ConnectionManager.getPairingState(silent.address) == V200BlePairingState.DISCOVERED }
        // the scan takes its found devices 2 s after it starts
        waitUntil(5) { System.currentTimeMillis() - scanStart > 3000 }

        ConnectionManager.manualConnectBike(silent.address)
        waitUntil(30) { results.isNotEmpty() }
        // The failure is removed from the list, so the `single` check below sees only the second
        // attempt's result.
        assertEquals("failed ${silent.address}", results.removeAt(0))

        ConnectionManager.manualConnectBike(answering.address)
        waitUntil(20) { results.isNotEmpty() }
        assertEquals("success ${answering.address}", results.single())
    }

    @Test
    fun pairedSpeedSensorWheelRevolutionsGiveTheSpeed() {
        val sensor = SimulatedCscSensor(application, "C0:11:22:33:44:77", "SPEED", "Sensor maker", SimulatedCscSensor.SPEED)
        shadowOf(sensor.device).setBondState(BluetoothDevice.BOND_BONDED)
        application.sensorRepository.createSettingIfNeeded(
            AndroidBleDevice(sensor.device, BleType.CYCLING_SPEED_AND_CADENCE_SENSOR), false
        )
        // The circumference is taken from the setting the repository created for this sensor, so
        // the expected speed follows whatever value it holds.
        val circumference = application.sensorRepository.findSettingsByAddress(sensor.address)!!.circumferenceMeters
        // 180 revolutions a minute is 3 a second.
        sensor.setWheelRevolutionsPerMinute(180.0)
        sensor.advertise()
        startAutoScan()
        waitUntil(30) { ConnectionManager.isConnected(BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, sensor.address) }

        // 3 revolutions a second
        val expected = (3 * circumference * 3.6 * 10).toInt()
        // The expected value is circumference × 3 in m/s, × 3.6 in km/h, × 10 in hundred-metre
        // units per hour: for 2.1 m that is 6.3 m/s, 22.68 km/h, 226. One unit either way allows
        // for rounding.
        waitUntil(10) { mainController.speed?.currentHectorPerHour in expected - 1..expected + 1 }
    }
}
