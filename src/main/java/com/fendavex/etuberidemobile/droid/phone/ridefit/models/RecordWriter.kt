/*
 * Turns RecordMessage values into FIT record messages and writes them through a FileEncoder.
 * Standard measurements go straight into RecordMesg fields. Assistance level and traveling time
 * become developer fields, tied to developer data index 3 and described by two field-description
 * messages that are built lazily. writeRecordDefinitions should run before any writeRecordMessage,
 * so that the descriptions come before the records that refer to them.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.DeveloperField
import com.garmin.fit.FieldDescriptionMesg
import com.garmin.fit.FileEncoder
import com.garmin.fit.Fit
import com.garmin.fit.RecordMesg
import kotlin.math.pow

class RecordWriter : RecordWritable, MesgWritable {
    /**
     * Index 3 must match the developerDataIndex in both field descriptions below, or the developer
     * fields would point at a different data ID.
     */
    override val developerDataIdMesgRecord: DeveloperDataIdMesg by lazy {
        makeDeveloperDataIdMesg(3.toShort())
    }

    private val assistanceLevelDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            this.developerDataIndex = 3.toShort()
            this.fieldDefinitionNumber = 1.toShort()
            // FIT base type 2 is uint8, which fits the Short assistance level; 136 below is
            // float64, which fits the Double traveling time.
            this.fitBaseTypeId = 2.toShort()
            this.setFieldName(0, "assistance_level")
        }
    }

    private val travelingTimeDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            this.developerDataIndex = 3.toShort()
            this.fieldDefinitionNumber = 2.toShort()
            this.fitBaseTypeId = 136.toShort()
            this.setFieldName(0, "traveling_time")
            this.setUnits(0, "s")
        }
    }

    override fun FileEncoder.writeRecordDefinitions() {
        write(assistanceLevelDescriptionMessage)
        write(travelingTimeDescriptionMessage)
    }

    override fun FileEncoder.writeRecordMessage(message: RecordMessage) {
        val recordMesg = RecordMesg().apply {
            this.timestamp = message.timestamp.toDateTime()
            // Absent coordinates are still written, as the invalid marker. Other fields are simply
            // left unset when they are null.
            this.positionLat = message.latitude.preProcessLatLon()
            this.positionLong = message.longitude.preProcessLatLon()
            message.speed?.let { this.speed = it }
            message.power?.let { this.power = it }
            message.cadence?.let { this.cadence = it }
            message.distance?.let { this.distance = it }
            message.leftRightBalance?.let { this.leftRightBalance = it }

            // Each record gets a new DeveloperField built from the shared description and data-ID
            // message. The field is added only when its value is present.
            message.assistanceLevel?.let {
                val devField = this@RecordWriter.makeDeveloperField(assistanceLevelDescriptionMessage)
                devField.setValue(it)
                this.addDeveloperField(devField)
            }
            message.travelingTime?.let {
                val devField = this@RecordWriter.makeDeveloperField(travelingTimeDescriptionMessage)
                devField.setValue(it)
                this.addDeveloperField(devField)
            }
        }

        write(recordMesg)
    }

    // Degrees to FIT semicircles; the invalid marker when the value is absent.
    private fun Double?.preProcessLatLon(): Int {
        // For example, 90.0 degrees gives 2^31 × 0.5 = 1073741824 semicircles.
        return this?.let { (2.0.pow(31) * (it / 180.0)).toInt() } ?: Fit.SINT32_INVALID
    }

    private fun makeDeveloperField(description: FieldDescriptionMesg): DeveloperField {
        return DeveloperField(description, developerDataIdMesgRecord)
    }
}
