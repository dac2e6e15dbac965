/*
 * Encodes lap summaries into a FIT file through the Garmin FIT SDK, adding twenty-two developer
 * fields for gear, assist-mode, error and per-side power data. Each developer field is defined
 * once by a lazily built FieldDescriptionMesg that uses developer data index 2 and its own field
 * definition number from 1 to 22. writeLapDefinitions puts those descriptions into the encoder,
 * and writeLapMesg later builds a LapMesg whose developer fields point at the same description
 * objects and at developerDataIdMesgLap. The descriptions must therefore be written before any lap
 * that uses them, and in FIT the developer data ID message must come before them.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DateTime
import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.DeveloperField
import com.garmin.fit.Event
import com.garmin.fit.EventType
import com.garmin.fit.FieldDescriptionMesg
import com.garmin.fit.FileEncoder
import com.garmin.fit.Fit
import com.garmin.fit.LapMesg

/**
 * The FileEncoder methods are member extensions, so a caller needs both this writer and an encoder
 * in scope, for example with(writer) { encoder.writeLapMesg(lap) }. The class holds no per-lap
 * state; only the cached description and ID messages persist between calls.
 */
class LapMesgWriter : LapMesgWritable, MesgWritable {
    /**
     * Built on first access, at the latest when makeDeveloperField first runs. The argument 2 is
     * the same number set as developerDataIndex on every description below. Kotlin's default lazy
     * is synchronized, so one instance is shared by all calls and threads.
     */
    override val developerDataIdMesgLap: DeveloperDataIdMesg by lazy { makeDeveloperDataIdMesg(2) }

    /**
     * Describes a single UINT16 value with field number 1. setFieldName(0, ...) fills the first
     * slot of the name array, which is the only name these descriptions carry.
     */
    private fun makeFrontGearShiftCountDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 1 // 0x1
        // UINT16 limits the encoded count to the range 0 to 65535.
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_UINT16.toShort()
        fieldDescriptionMesg.setFieldName(0, "front_gear_shift_count")
        return fieldDescriptionMesg
    }

    /**
     * Cached so that the object written by writeLapDefinitions is the same one every
     * DeveloperField for this data is built from. Each description below is cached the same way.
     */
    private val frontGearShiftCountDescriptionMessage by lazy { makeFrontGearShiftCountDescription() }

    private fun makeRearGearShiftCountDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        // Here the literals are converted with toShort() explicitly. The plain literals in the
        // other builders compile to the same Short values, because Kotlin types an integer
        // constant by the type it is assigned to.
        fieldDescriptionMesg.developerDataIndex = 2.toShort()
        fieldDescriptionMesg.fieldDefinitionNumber = 2.toShort() // 0x2
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_UINT16.toShort()
        fieldDescriptionMesg.setFieldName(0, "rear_gear_shift_count")
        return fieldDescriptionMesg
    }

    private val rearGearShiftCountDescriptionMessage by lazy { makeRearGearShiftCountDescription() }

    /**
     * This count uses UINT32 rather than UINT16, as does the error count at number 4. Both can
     * therefore hold values up to 4294967295 instead of 65535.
     */
    private fun makeCountOfGearChangeDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 3 // 0x3
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_UINT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "count_of_gear_change")
        return fieldDescriptionMesg
    }

    private val countOfGearChangeDescriptionMessage by lazy { makeCountOfGearChangeDescription() }

    private fun makeCountOfErrorsDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 4 // 0x4
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_UINT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "count_of_errors")
        return fieldDescriptionMesg
    }

    private val countOfErrorsDescriptionMessage by lazy { makeCountOfErrorsDescription() }

    /**
     * The FLOAT32 descriptions numbered 5 to 14 and 19 to 22 receive collections. writeLapMesg
     * stores one element per index, so one field carries several values.
     */
    private fun makeDistanceOfFDGearsDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 5 // 0x5
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "distance_of_fd_gears")
        return fieldDescriptionMesg
    }

    private val distanceOfFDGearsDescriptionMessage by lazy { makeDistanceOfFDGearsDescription() }

    private fun makeTimeOfFDGearsDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 6 // 0x6
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "time_of_fd_gears")
        return fieldDescriptionMesg
    }

    private val timeOfFDGearsDescriptionMessage by lazy { makeTimeOfFDGearsDescription() }

    private fun makeDistanceOfRDGearsDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 7 // 0x7
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "distance_of_rd_gears")
        return fieldDescriptionMesg
    }

    private val distanceOfRDGearsDescriptionMessage by lazy { makeDistanceOfRDGearsDescription() }

    private fun makeTimeOfRDGearsDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 8 // 0x8
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "time_of_rd_gears")
        return fieldDescriptionMesg
    }

    private val timeOfRDGearsDescriptionMessage by lazy { makeTimeOfRDGearsDescription() }

    private fun makeDistanceOfRDGearsWithFDLowDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 9 // 0x9
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "distance_of_rd_gears_with_fd_low")
        return fieldDescriptionMesg
    }

    private val distanceOfRDGearsWithFDLowDescriptionMessage by lazy { makeDistanceOfRDGearsWithFDLowDescription() }

    private fun makeTimeOfRDGearsWithFDLowDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        // Definition numbers rise by one with no gaps. A new field needs a number not yet used
        // under developer index 2; otherwise two descriptions would share the same key.
        fieldDescriptionMesg.fieldDefinitionNumber = 10 // 0xA
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "time_of_rd_gears_with_fd_low")
        return fieldDescriptionMesg
    }

    private val timeOfRDGearsWithFDLowDescriptionMessage by lazy { makeTimeOfRDGearsWithFDLowDescription() }

    private fun makeDistanceOfRDGearsWithFDTopDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 11 // 0xB
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "distance_of_rd_gears_with_fd_top")
        return fieldDescriptionMesg
    }

    private val distanceOfRDGearsWithFDTopDescriptionMessage by lazy { makeDistanceOfRDGearsWithFDTopDescription() }

    private fun makeTimeOfRDGearsWithFDTopDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 12 // 0xC
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "time_of_rd_gears_with_fd_top")
        return fieldDescriptionMesg
    }

    private val timeOfRDGearsWithFDTopDescriptionMessage by lazy { makeTimeOfRDGearsWithFDTopDescription() }

    private fun makeDistanceOfAssistModesDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 13 // 0xD
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "distance_of_assist_modes")
        return fieldDescriptionMesg
    }

    private val distanceOfAssistModesDescriptionMessage by lazy { makeDistanceOfAssistModesDescription() }

    private fun makeTimeOfAssistModesDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 14 // 0xE
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "time_of_assist_modes")
        return fieldDescriptionMesg
    }

    private val timeOfAssistModesDescriptionMessage by lazy { makeTimeOfAssistModesDescription() }

    /**
     * Numbers 15 to 18 are UINT16 scalars for per-side power. writeLapMesg assigns them through
     * field.value rather than by index.
     */
    private fun makeRightMaximumPowerDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 15 // 0xF
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_UINT16.toShort()
        fieldDescriptionMesg.setFieldName(0, "right_maximum_power")
        return fieldDescriptionMesg
    }

    private val rightMaximumPowerDescriptionMessage by lazy { makeRightMaximumPowerDescription() }

    private fun makeRightAveragePowerDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 16 // 0x10
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_UINT16.toShort()
        fieldDescriptionMesg.setFieldName(0, "right_average_power")
        return fieldDescriptionMesg
    }

    private val rightAveragePowerDescriptionMessage by lazy { makeRightAveragePowerDescription() }

    private fun makeLeftMaximumPowerDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 17 // 0x11
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_UINT16.toShort()
        fieldDescriptionMesg.setFieldName(0, "left_maximum_power")
        return fieldDescriptionMesg
    }

    private val leftMaximumPowerDescriptionMessage by lazy { makeLeftMaximumPowerDescription() }

    private fun makeLeftAveragePowerDescription(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 18 // 0x12
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_UINT16.toShort()
        fieldDescriptionMesg.setFieldName(0, "left_average_power")
        return fieldDescriptionMesg
    }

    private val leftAveragePowerDescriptionMessage by lazy { makeLeftAveragePowerDescription() }

    /**
     * The four profile fields, 19 to 22, pair distance and time for two assist profiles. They use
     * the same FLOAT32 collection layout as numbers 13 and 14.
     */
    private fun makeAssistProfile1Description(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 19 // 0x13
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "distance_of_profile_1_assist_modes")
        return fieldDescriptionMesg
    }

    /**
     * This holds the description numbered 19, built by makeAssistProfile1Description. The property
     * name omits the word Description, unlike the earlier ones.
     */
    private val distanceOfAssistProfile1Message by lazy { makeAssistProfile1Description() }

    private fun makeTimeOfAssistProfile1Description(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 20 // 0x14
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "time_of_profile_1_assist_modes")
        return fieldDescriptionMesg
    }

    private val timeOfAssistProfile1Message by lazy { makeTimeOfAssistProfile1Description() }

    private fun makeAssistProfile2Description(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 21 // 0x15
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "distance_of_profile_2_assist_modes")
        return fieldDescriptionMesg
    }

    private val distanceOfAssistProfile2Message by lazy { makeAssistProfile2Description() }

    private fun makeTimeOfProfile2Description(): FieldDescriptionMesg {
        val fieldDescriptionMesg = FieldDescriptionMesg()
        fieldDescriptionMesg.developerDataIndex = 2
        fieldDescriptionMesg.fieldDefinitionNumber = 22 // 0x16
        fieldDescriptionMesg.fitBaseTypeId = Fit.BASE_TYPE_FLOAT32.toShort()
        fieldDescriptionMesg.setFieldName(0, "time_of_profile_2_assist_modes")
        return fieldDescriptionMesg
    }

    private val timeOfAssistProfile2Message by lazy { makeTimeOfProfile2Description() }

    /**
     * Writes the 22 descriptions in field-number order, from 1 to 22. Call it once per encoder,
     * before the first writeLapMesg, because a FIT decoder can only interpret a developer field
     * whose description it has already read. It does not write developerDataIdMesgLap, so that
     * message has to reach the encoder earlier. If this method runs first, the lazy descriptions
     * are built here.
     */
    override fun FileEncoder.writeLapDefinitions() {
        write(frontGearShiftCountDescriptionMessage)
        write(rearGearShiftCountDescriptionMessage)
        write(countOfGearChangeDescriptionMessage)
        write(countOfErrorsDescriptionMessage)

        write(distanceOfFDGearsDescriptionMessage)
        write(timeOfFDGearsDescriptionMessage)
        write(distanceOfRDGearsDescriptionMessage)

        write(timeOfRDGearsDescriptionMessage)
        write(distanceOfRDGearsWithFDLowDescriptionMessage)
        write(timeOfRDGearsWithFDLowDescriptionMessage)

        write(distanceOfRDGearsWithFDTopDescriptionMessage)
        write(timeOfRDGearsWithFDTopDescriptionMessage)
        write(distanceOfAssistModesDescriptionMessage)

        write(timeOfAssistModesDescriptionMessage)
        write(rightMaximumPowerDescriptionMessage)
        write(rightAveragePowerDescriptionMessage)

        write(leftMaximumPowerDescriptionMessage)
        write(leftAveragePowerDescriptionMessage)
        write(distanceOfAssistProfile1Message)

        write(timeOfAssistProfile1Message)
        write(distanceOfAssistProfile2Message)
        write(timeOfAssistProfile2Message)
    }

    /**
     * Converts one LapMessage into a LapMesg and writes it to the receiving encoder. Timestamp,
     * event and eventType are always set. Every other value is added only when it is non-null, so
     * a lap with just those three and avgPower produces four set fields and no developer fields.
     */
    override fun FileEncoder.writeLapMesg(message: LapMessage) {
        val lapMesg = LapMesg()
        lapMesg.timestamp = message.timestamp.toDateTime()
        // Event and EventType are looked up from raw numbers with the SDK enums' getByValue. This
        // means message.event and message.eventType carry FIT numeric codes rather than enum
        // values.
        lapMesg.event = Event.getByValue(message.event)
        lapMesg.eventType = EventType.getByValue(message.eventType)

        // Null means the value was not recorded. Skipping the setter leaves the field unset rather
        // than writing a zero.
        message.avgSpeed?.let { lapMesg.avgSpeed = it }

        message.maxSpeed?.let { lapMesg.maxSpeed = it }

        message.avgCadence?.let { lapMesg.avgCadence = it }

        message.maxCadence?.let { lapMesg.maxCadence = it }

        message.avgPower?.let { lapMesg.avgPower = it }

        message.maxPower?.let { lapMesg.maxPower = it }

        // The balance value is copied unchanged, with no scaling or conversion.
        message.leftRightBalance?.let { lapMesg.leftRightBalance = it }

        // Each developer field follows the same three steps: create a DeveloperField bound to its
        // cached description, set its value, then call addDeveloperField. A new DeveloperField is
        // made for every lap, so values never carry over from one lap to the next.
        message.frontGearShiftCount?.let { fsc ->
            val field = makeDeveloperField(frontGearShiftCountDescriptionMessage)
            // Scalar counts go through the single-value setter. The description declares UINT16
            // for this field.
            field.value = fsc
            lapMesg.addDeveloperField(field)
        }

        message.rearGearShiftCount?.let { rsc ->
            val field = makeDeveloperField(rearGearShiftCountDescriptionMessage)
            field.value = rsc
            lapMesg.addDeveloperField(field)
        }

        message.countOfGearChange?.let { cog ->
            val field = makeDeveloperField(countOfGearChangeDescriptionMessage)
            field.value = cog
            lapMesg.addDeveloperField(field)
        }

        message.countOfErrors?.let { c ->
            val field = makeDeveloperField(countOfErrorsDescriptionMessage)
            field.value = c
            lapMesg.addDeveloperField(field)
        }

        // The collection fields store one FLOAT32 element for each entry in the collection.
        message.distanceOfFDGears?.let { ds ->
            val field = makeDeveloperField(distanceOfFDGearsDescriptionMessage)
            // Each element lands at its own position. For example, ds = [120.5, 0.0, 43.2] sets
            // indexes 0, 1 and 2, giving a field with three values. An empty collection passes the
            // null check, sets nothing, and is still added to the lap.
            ds.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.timeOfFDGears?.let { ts ->
            val field = makeDeveloperField(timeOfFDGearsDescriptionMessage)
            ts.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.distanceOfRDGears?.let { ds ->
            val field = makeDeveloperField(distanceOfRDGearsDescriptionMessage)
            ds.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.timeOfRDGears?.let { ts ->
            val field = makeDeveloperField(timeOfRDGearsDescriptionMessage)
            ts.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.distanceOfRDGearsWithFDLow?.let { ds ->
            val field = makeDeveloperField(distanceOfRDGearsWithFDLowDescriptionMessage)
            ds.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.timeOfRDGearsWithFDLow?.let { ts ->
            val field = makeDeveloperField(timeOfRDGearsWithFDLowDescriptionMessage)
            ts.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.distanceOfRDGearsWithFDTop?.let { ds ->
            val field = makeDeveloperField(distanceOfRDGearsWithFDTopDescriptionMessage)
            ds.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.timeOfRDGearsWithFDTop?.let { ts ->
            val field = makeDeveloperField(timeOfRDGearsWithFDTopDescriptionMessage)
            ts.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.distanceOfAssistModes?.let { ds ->
            val field = makeDeveloperField(distanceOfAssistModesDescriptionMessage)
            ds.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.timeOfAssistModes?.let { ts ->
            val field = makeDeveloperField(timeOfAssistModesDescriptionMessage)
            ts.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        // The per-side power fields, 15 to 18, are scalars again and are set through field.value
        // like the gear shift counts.
        message.rightMaximumPower?.let { rmp ->
            val field = makeDeveloperField(rightMaximumPowerDescriptionMessage)
            field.value = rmp
            lapMesg.addDeveloperField(field)
        }

        message.rightAveragePower?.let { rap ->
            val field = makeDeveloperField(rightAveragePowerDescriptionMessage)
            field.value = rap
            lapMesg.addDeveloperField(field)
        }

        message.leftMaximumPower?.let { lmp ->
            val field = makeDeveloperField(leftMaximumPowerDescriptionMessage)
            field.value = lmp
            lapMesg.addDeveloperField(field)
        }

        message.leftAveragePower?.let { lap ->
            val field = makeDeveloperField(leftAveragePowerDescriptionMessage)
            field.value = lap
            lapMesg.addDeveloperField(field)
        }

        // Both profile 1 fields use descriptions 19 and 20 through the cached properties
        // distanceOfAssistProfile1Message and timeOfAssistProfile1Message. Profile 2 uses 21 and
        // 22 in the same way.
        message.distanceOfProfile1AssistModes?.let { dip1 ->
            val field = makeDeveloperField(distanceOfAssistProfile1Message)
            dip1.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.timeOfProfile1AssistModes?.let { tip1 ->
            val field = makeDeveloperField(timeOfAssistProfile1Message)
            tip1.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.distanceOfProfile2AssistModes?.let { dip2 ->
            val field = makeDeveloperField(distanceOfAssistProfile2Message)
            dip2.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        message.timeOfProfile2AssistModes?.let { tip2 ->
            val field = makeDeveloperField(timeOfAssistProfile2Message)
            tip2.forEachIndexed { index, i -> field.setValue(index, i) }
            lapMesg.addDeveloperField(field)
        }

        // Writes the finished lap through the receiving encoder. The descriptions referenced by
        // its developer fields are not written here, so writeLapDefinitions must already have run
        // on this encoder.
        write(lapMesg)
    }

    /**
     * Binds a description to the shared developer data ID message. If nothing else has accessed
     * developerDataIdMesgLap yet, this call causes it to be built.
     */
    private fun makeDeveloperField(description: FieldDescriptionMesg): DeveloperField = DeveloperField(description, developerDataIdMesgLap)
}
