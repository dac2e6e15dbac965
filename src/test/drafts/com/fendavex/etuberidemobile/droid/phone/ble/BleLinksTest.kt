package com.fendavex.etuberidemobile.droid.phone.ble

import android.Manifest
import android.location.LocationManager
import android.os.Looper
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.AssistModeChangeSbiCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommandResponseCode
import com.fendavex.etuberidemobile.droid.phone.models.AssistModeEnum
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
 * Jobs 33-35 through ConnectionManager and MainController, against the device stand-ins.
 * DRAFT: ConnectionManager is an object bound to the first application of the test JVM, so these
 * scenarios need a fresh sandbox (or fork) each.
 */
@RunWith(RobolectricTestRunner::class)
class BleLinksTest {

    private val application get() = ETubeRideApplication.instance
    private val mainController get() = application.mainController

    @Before
    fun setUp() {
        shadowOf(application).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(application.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        SimulatedPeripheral.switchOnBluetooth(application)
    }

    private fun pair(bike: SimulatedBike) = application.bikeRepository.insert(
        LocalBike("EW-EN100", bike.address, null, null, -1, -1, Date())
    )

    /** Runs the main looper (Nordic's handler, timers) and waits on the devices' threads. */
    private fun waitUntil(seconds: Int, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    @Test
    fun pairedBikeIsAutoConnectedAndItsDataReachesTheDisplay() {
        val bike = SimulatedBike(application, "C0:11:22:33:44:55", "EW-EN100", "A1B")
        pair(bike)
        bike.advertise()
        ConnectionManager.startAutoScan(true)
        waitUntil(20) { mainController.connectedFendavexBike?.address == bike.address }

        bike.setSpeed(23.4)
        bike.setGear(1, 7)
        bike.setAssistMode(SimulatedBike.ASSIST_HIGH)
        bike.setBatteryLevel(64)
        waitUntil(5) { mainController.displayData?.batteryLevel == 64 && mainController.speed?.currentHectorPerHour == 234 }
        assertEquals(7, mainController.displayData?.rdGearPosition?.value)
        assertEquals(AssistModeEnum.HIGH, mainController.displayData?.assistMode)

        // an SBI command written to the bike is answered
        val response = runBlocking { mainController.writeCommand(AssistModeChangeSbiCommand(AssistModeChangeSbiCommand.Parameter.ECO)) }
        assertEquals(SbiCommandResponseCode.SUCCESS, response.responseCode)
        assertEquals(SimulatedBike.ASSIST_ECO, bike.assistMode)
    }

    @Test
    fun manualConnectSucceedsAndFailsForABikeThatDoesNotAnswer() {
        val results = mutableListOf<String>()
        ConnectionManager.registerCallback(object : ConnectionManager.Callback {
            override fun onManualConnectSuccess(address: String) { results += "success $address" }
            override fun onManualConnectFailed(address: String) { results += "failed $address" }
        })
        val answering = SimulatedBike(application, "C0:11:22:33:44:01", "EW-EN100", "A01")
        val silent = SimulatedBike(application, "C0:11:22:33:44:02", "EW-EN100", "A02").apply { setAnswering(false) }
        pair(answering)
        pair(silent)
        answering.advertise()
        ConnectionManager.startAutoScan(true)
        waitUntil(20) { mainController.connectedFendavexBike?.address == answering.address }
        silent.advertise()
        waitUntil(5) { ConnectionManager.getPairingState(silent.address) == V200BlePairingState.DISCOVERED }

        ConnectionManager.manualConnectBike(silent.address)
        waitUntil(30) { results.isNotEmpty() }
        assertEquals("failed ${silent.address}", results.removeAt(0))

        ConnectionManager.manualConnectBike(answering.address)
        waitUntil(20) { results.isNotEmpty() }
        assertEquals("success ${answering.address}", results.single())
    }

    @Test
    fun pairedSpeedSensorWheelRevolutionsGiveTheSpeed() {
        val sensor = SimulatedCscSensor(application, "C0:11:22:33:44:77", "SPEED", "Sensor maker", SimulatedCscSensor.SPEED)
        application.sensorRepository.createSettingIfNeeded(
            AndroidBleDevice(sensor.device, BleType.CYCLING_SPEED_AND_CADENCE_SENSOR), false
        )
        val circumference = application.sensorRepository.findSettingsByAddress(sensor.address)!!.circumferenceMeters
        sensor.setWheelRevolutionsPerMinute(180.0)
        sensor.advertise()
        ConnectionManager.startAutoScan(true)
        waitUntil(30) { ConnectionManager.isConnected(BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, sensor.address) }

        // 3 revolutions a second
        val expected = (3 * circumference * 3.6 * 10).toInt()
        waitUntil(10) { mainController.speed?.currentHectorPerHour == expected }
    }
}
