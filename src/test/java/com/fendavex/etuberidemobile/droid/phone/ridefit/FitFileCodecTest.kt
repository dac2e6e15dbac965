/*
 * Writes a ride FIT file with the app's FitFileEncoder from one message of each kind, then reads
 * it back with FitFileDecoder field by field. A second test feeds the decoder a file written by
 * the FIT SDK's own FileEncoder, whose activity message lacks the optional fields. A third test
 * feeds it a file with a changed byte and a cut end, and expects null. Every file lives in a
 * TemporaryFolder that JUnit removes after each test.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit

import com.fendavex.etuberidemobile.droid.phone.ridefit.decoder.FitFileDecoder
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.ActivityMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FileIdMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitActivity
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEvent
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitFileEncoder
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitFileType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitManufacturer
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitSport
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.PedalingMonitorMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import com.garmin.fit.Activity
import com.garmin.fit.ActivityMesg
import com.garmin.fit.DateTime
import com.garmin.fit.FileEncoder
import com.garmin.fit.FileIdMesg
import com.garmin.fit.Fit
import com.garmin.fit.Manufacturer
import com.garmin.fit.RecordMesg
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 37: a ride's FIT file written by the app's encoder is read back by its decoder. */
@RunWith(RobolectricTestRunner::class)
class FitFileCodecTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * start + 1 to start + 5 give each message its own timestamp.
     */
    private val start = 1_000_000_000L

    private fun writeRide(): java.io.File {
        val record = RecordMessage.builder(start + 1) {
            latitude = 35.0
            longitude = 135.5
            speed = 5.5f
            power = 180
            cadence = 85
            distance = 12.5f
            assistanceLevel = 2
            travelingTime = 60.0
        }
        // The event and its type are passed as raw values, which is also how the decoder reports
        // event.event.
        val event = FitEventMessage.builder(start + 2, FitEvent.REAR_GEAR_CHANGE.rawValue, FitEventType.MARKER.rawValue) {
            rearGear = 4
            rearGearNum = 11
            assistMode = 3
            // A negative value checks that the signed byte comes back with its sign.
            fdAdjustLevel = (-2).toByte()
            errorCode = 0x1234L
            nominalCapacity = 504
        }
        val session = SessionMessage.builder(start + 3, start, 3600, FitSport.CYCLING.rawValue) {
            avgSpeed = 5.0f
            maxPower = 420
            frontGearShiftCount = 12
            // The list fields, including a trailing 0f, check that arrays come back whole and in
            // order.
            distanceOfRDGears = listOf(100f, 250.5f, 0f)
            chainringCombination = listOf(50, 34)
            travelingTime = 3500
            isMaintenanceAlertOccurred = 1
            timeOfProfile2AssistModes = listOf(1f, 2f)
        }
        // Built with the constructor, so the decoded message can be compared whole with equals
        // below.
        val pedaling = PedalingMonitorMessage(start + 4, 1, listOf(1.5f, -2f), listOf(0.5f), 12.5f, 90, 70)
        // The first FitActivity value is used as it stands.
        val activity = ActivityMessage(start + 5, start + 5, 1, FitActivity.values().first())
        val file = folder.newFile("ride.fit")
        // encode reports success as a Boolean, which writeRide asserts before returning the file.
        val written = FitFileEncoder("2.0.1").encode(
            file,
            FileIdMessage(FitFileType.ACTIVITY, FitManufacturer.FENDAVEX, 1, start),
            listOf(record, event, session, pedaling, activity)
        )
        assertTrue(written)
        return file
    }

    @Test
    fun decodesWhatTheEncoderWrote() {
        // run is a suspend function, so runBlocking drives it. The !! fails the test if the
        // decoder returns null.
        val messages = runBlocking { FitFileDecoder(writeRide()).run() }!!

        val fileId = messages.filterIsInstance<FileIdMessage>().single()
        assertEquals(start, fileId.timeCreated)
        // The decoder gives the manufacturer back as a plain number, not as FitManufacturer.
        assertEquals(41, fileId.manufacturer)

        val record = messages.filterIsInstance<RecordMessage>().single()
        assertEquals(35.0, record.latitude!!, 1e-6)
        assertEquals(135.5, record.longitude!!, 1e-6)
        assertEquals(5.5f, record.speed!!, 1e-3f)
        assertEquals(180, record.power)
        // cadence and assistanceLevel are read back as Short, so the expected values are
        // converted.
        assertEquals(85.toShort(), record.cadence)
        assertEquals(2.toShort(), record.assistanceLevel)
        assertEquals(60.0, record.travelingTime!!, 1e-6)

        val event = messages.filterIsInstance<FitEventMessage>().single()
        assertEquals(FitEvent.REAR_GEAR_CHANGE.rawValue, event.event)
        assertEquals(4.toShort(), event.rearGear)
        assertEquals(3.toShort(), event.assistMode)
        assertEquals((-2).toByte(), event.fdAdjustLevel)
        assertEquals(0x1234L, event.errorCode)
        assertEquals(504, event.nominalCapacity)

        val session = messages.filterIsInstance<SessionMessage>().single()
        assertEquals(start, session.startTime)
        assertEquals(420, session.maxPower)
        assertEquals(12, session.frontGearShiftCount)
        assertEquals(listOf(100f, 250.5f, 0f), session.distanceOfRDGears)
        assertEquals(listOf<Short>(50, 34), session.chainringCombination)
        // travelingTime was written as an Int and is read back as a Long.
        assertEquals(3500L, session.travelingTime)
        assertEquals(1.toShort(), session.isMaintenanceAlertOccurred)
        assertEquals(listOf(1f, 2f), session.timeOfProfile2AssistModes)

        assertEquals(
            PedalingMonitorMessage(start + 4, 1, listOf(1.5f, -2f), listOf(0.5f), 12.5f, 90, 70),
            messages.filterIsInstance<PedalingMonitorMessage>().single()
        )
        assertEquals(1, messages.filterIsInstance<ActivityMessage>().single().numSessions)
    }

    @Test
    fun activityWithoutItsOptionalFieldsLeavesTheRideReadable() {
        // as another device may write it: the activity message carries no local timestamp or session count
        val file = folder.newFile("other.fit")
        FileEncoder(file, Fit.ProtocolVersion.V2_0).apply {
            write(FileIdMesg().apply {
                type = com.garmin.fit.File.ACTIVITY
                manufacturer = Manufacturer.DEVELOPMENT
                product = 1
                timeCreated = DateTime(start)
            })
            write(RecordMesg().apply { timestamp = DateTime(start + 1); power = 180 })
            // The activity carries only a timestamp and a type, with no local timestamp and no
            // session count.
            write(ActivityMesg().apply { timestamp = DateTime(start + 2); type = Activity.MANUAL })
            close()
        }

        val messages = runBlocking { FitFileDecoder(file).run() }!!
        // The record written before the bare activity must still decode.
        assertEquals(180, messages.filterIsInstance<RecordMessage>().single().power)
    }

    @Test
    fun damagedFileDecodesToNull() {
        val file = writeRide()
        val bytes = file.readBytes()
        // Changes the middle byte and drops the last 7 bytes, so both the content and the end of
        // the file are damaged.
        bytes[bytes.size / 2] = (bytes[bytes.size / 2].toInt() xor 0x5A).toByte()
        file.writeBytes(bytes.copyOf(bytes.size - 7))
        // The decoder reports the damage by returning null rather than throwing.
        assertNull(runBlocking { FitFileDecoder(file).run() })
    }
}
