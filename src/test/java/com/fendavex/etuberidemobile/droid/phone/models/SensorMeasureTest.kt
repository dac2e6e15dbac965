/*
 * Feeds fixed sensor frames into the speed, power and drive-unit status parsers and checks the
 * derived values. Each test builds its own measure object, so no state passes between them.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.StepsStatusData
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasure
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscMeasurement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Job 35: sensor readings turned into speed and power averages. */
class SensorMeasureTest {

    @Test
    fun wheelRevolutionsAndCircumferenceGiveSpeed() {
        val measure = CscSpeedMeasure()
        // One revolution of a 2.1 m wheel in 1024/1024 s is 2.1 m/s = 7.56 km/h, i.e. 75 hm/h.
        measure.updateSpeed(CscMeasurement.Speed(10, 0, 1_000), 2.1)
        measure.updateSpeed(CscMeasurement.Speed(11, 1024, 2_000), 2.1)

        assertEquals(75, measure.currentHectoMeterPerHour)
        // deltaDistance is the revolution delta times the circumference: 1 × 2.1 m.
        assertEquals(2.1, measure.deltaDistance, 1e-9)
    }

    @Test
    fun powerSamplesGiveThreeFiveAndTenSecondAverages() {
        val measure = CPPowerMeasure()
        // Samples every 2 s; the one 10 s older than the newest falls out of the window.
        listOf(0L to 100, 2_000L to 200, 4_000L to 300, 6_000L to 400, 8_000L to 500, 10_000L to 600)
            .forEach { (time, power) -> measure.updatePower(CPMeasurement.Power.fromPower(power, time)) }

        // The 3-s window holds the samples at 8 and 10 s: (500 + 600) / 2 = 550.
        assertEquals(550, measure.averagePowerFromThreeSeconds)
        // The 5-s window adds the one at 6 s: (400 + 500 + 600) / 3 = 500.
        assertEquals(500, measure.averagePowerFromFiveSeconds)
        // The 10-s window holds 2 to 10 s: 2000 / 5 = 400. A sample exactly 10 s old is left out.
        assertEquals(400, measure.averagePowerFromTenSeconds)
        assertEquals(600, measure.maxPower)
    }

    @Test
    fun leftAndRightPowerIsHeldWhileOneFrameLacksTheBalance() {
        val measure = CPMeasure()
        val feature = CPFeature(true, false, false)
        measure.updatePower(CPMeasurement(200, 50.0, null), feature, CPSensorType.LocationType.INTEGRATED, null, null)
        // Keeps the two frames at distinct times.
        Thread.sleep(20)
        // well within the 3 s after the last balance
        measure.updatePower(CPMeasurement(200, null, null), feature, CPSensorType.LocationType.INTEGRATED, null, null)

        // 200 W at a balance of 50 gives 100 W on the left; the second frame, lacking a balance,
        // keeps that split.
        assertEquals(100, measure.leftAndRightPower!!.leftPower)
    }

    @Test
    fun stepsStatusWithoutTheExtendedFieldsTakesTheirDefaults() {
        // Twelve bytes, all 1, lack the extended bytes, so the maintenance date is null while
        // shiftingAdvice still reads 1.
        val status = StepsStatusData(ByteArray(12) { 1 })

        assertEquals(1, status.shiftingAdvice)
        assertNull(status.maintenanceAlertDate)
    }

    @Test
    fun stepsMaintenanceDateHasTwoDigitsForEachField() {
        // Bytes 11, 12 and 13 are read as year, month and day, each written as two digits after a
        // leading 20, so month 3 becomes 03.
        val status = StepsStatusData(ByteArray(16).also { it[11] = 24; it[12] = 3; it[13] = 5 })

        assertEquals("20240305", status.maintenanceAlertDate)
    }
}
