/*
 * Encodes one ride session as a FIT session message. Standard summary values go on the SDK's
 * SessionMesg, and gear, assist, power, distance and maintenance values are attached as developer
 * fields. Each developer field is described by a FieldDescriptionMesg held in a lazy property. The
 * same instance is written out by writeSessionDefinitions and is referenced by every
 * DeveloperField that writeSessionMessage builds, which ties the data to its description and to
 * developerDataIdMesgSession. The descriptions must reach the encoder before any session message
 * that uses them, because FIT readers resolve developer fields through descriptions seen earlier
 * in the file. A null input leaves its field out of the message.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.DeveloperField
import com.garmin.fit.FieldDescriptionMesg
import com.garmin.fit.FileEncoder
import com.garmin.fit.SessionMesg
import com.garmin.fit.Sport

/**
 * Implements both writer interfaces. Its only state is the set of lazily built descriptions, and
 * writeSessionMessage never mutates them, so one instance can encode several sessions that reuse
 * the same description objects.
 */
class SessionMesgWriter: SessionMesgWritable, MesgWritable {

    /**
     * Each description is created on first access and kept for the writer's lifetime. Kotlin's
     * default lazy is synchronized, so the description is built at most once even if two threads
     * touch it first. Keeping the single instance matters because a DeveloperField is bound to the
     * description object passed to its constructor.
     */
    private val sessionFrontGearShiftCountDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionFrontGearShiftCountDescriptionMessage()
    }

    private val sessionRearGearShiftCountDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionRearGearShiftCountDescriptionMessage()
    }

    private val sessionCountOfGearChangeDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionCountOfGearChangeDescriptionMessage()
    }

    private val sessionCountOfErrorsDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionCountOfErrorsDescriptionMessage()
    }



    /**
     * Distance descriptions for the FD and RD gear arrays. Their data is written element by
     * element and is skipped when the list is empty.
     */
    private val sessionDistanceOfFDGearsDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionDistanceOfFDGearsDescriptionMessage()
    }

    private val sessionDistanceOfRDGearsDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionDistanceOfRDGearsDescriptionMessage()
    }


    private val sessionTimeOfFDGearsDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionTimeOfFDGearsDescriptionMessage()
    }

    private val sessionTimeOfRDGearsDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionTimeOfRDGearsDescriptionMessage()
    }



    /**
     * Descriptions for the RD gear arrays in the FDLow and FDTop cases, each kept as a distance
     * and time pair.
     */
    private val sessionDistanceOfRDGearsWithFDLowDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionDistanceOfRDGearsWithFDLowDescriptionMessage()
    }

    private val sessionTimeOfRDGearsWithFDLowDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionTimeOfRDGearsWithFDLowDescriptionMessage()
    }


    private val sessionDistanceOfRDGearsWithFDTopDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionDistanceOfRDGearsWithFDTopDescriptionMessage()
    }

    private val sessionTimeOfRDGearsWithFDTopDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionTimeOfRDGearsWithFDTopDescriptionMessage()
    }



    /**
     * Assist-mode distance and time arrays. Like the gear arrays, they are left out when their
     * list is empty.
     */
    private val sessionDistanceOfAssistModesDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionDistanceOfAssistModesDescriptionMessage()
    }

    private val sessionTimeOfAssistModesDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionTimeOfAssistModesDescriptionMessage()
    }



    /**
     * Scalar power descriptions for each side. Their values are converted to Int in
     * writeSessionMessage.
     */
    private val sessionRightMaximumPowerDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionRightMaximumPowerDescriptionMessage()
    }

    private val sessionRightAveragePowerDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionRightAveragePowerDescriptionMessage()
    }

    private val sessionLeftMaximumPowerDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionLeftMaximumPowerDescriptionMessage()
    }

    private val sessionLeftAveragePowerDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionLeftAveragePowerDescriptionMessage()
    }


    /**
     * Descriptions for the maximum positions and adjust levels. Their values are narrowed to Short
     * when written.
     */
    private val sessionRDMaximumGearPositionDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionRDMaximumGearPositionDescriptionMessage()
    }
    private val sessionFDMaximumGearPositionDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionFDMaximumGearPositionDescriptionMessage()
    }
    private val sessionFDMaximumAdjustLevelDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionFDMaximumAdjustLevelDescriptionMessage()
    }
    private val sessionRDMaximumAdjustLevelDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionRDMaximumAdjustLevelDescriptionMessage()
    }


    /**
     * Combination descriptions. Unlike the gear arrays, their data is attached even when the list
     * is empty.
     */
    private val sessionChainringCombinationDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionChainringCombinationDescriptionMessage()
    }

    private val sessionSprocketCombinationDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionSprocketCombinationDescriptionMessage()
    }


    /**
     * Traveling time and the two distance totals. All three are written as Long.
     */
    private val sessionTravelingTimeDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionTravelingTimeDescriptionMessage()
    }
    private val sessionCumulativeDistanceDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionCumulativeDistanceDescriptionMessage()
    }
    private val sessionTravelingDistanceDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionTravelingDistanceDescriptionMessage()
    }



    /**
     * Maintenance and assist descriptions. The date is written as Long and the other three as
     * Short.
     */
    private val sessionIsMaintenanceAlertOccurredDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionIsMaintenanceAlertOccurredDescriptionMessage()
    }

    private val sessionMaintenanceAlertDateDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionMaintenanceAlertDateDescriptionMessage()
    }

    private val sessionForcedEcoModeDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionForcedEcoModeDescriptionMessage()
    }

    private val sessionAssistTypeDescriptionMessage: FieldDescriptionMesg by lazy {
        SessionAssistTypeDescriptionMessage()
    }


    /**
     * Profile-specific assist distance and time arrays. They lack the session prefix in their
     * names but are described and written the same way as the others.
     */
    private val distanceOfAssistProfile1Message : FieldDescriptionMesg by lazy {
        DistanceOfAssistProfile1Message()
    }

    private val timeOfAssistProfile1Message : FieldDescriptionMesg by lazy {
        TimeOfAssistProfile1Message()
    }

    private val distanceOfAssistProfile2Message : FieldDescriptionMesg by lazy {
        DistanceOfAssistProfile2Message()
    }

    private val timeOfAssistProfile2Message : FieldDescriptionMesg by lazy {
        TimeOfAssistProfile2Message()
    }

    /**
     * Developer data ID shared by every developer field in the session message. It is built once
     * through makeDeveloperDataIdMesg with argument 1 and exposed through the interface.
     */
    override val developerDataIdMesgSession : DeveloperDataIdMesg by lazy {
        makeDeveloperDataIdMesg(1)
    }

    /**
     * Writes each of the 35 field descriptions to the encoder, and the first write of each one
     * triggers its lazy creation. Only descriptions are emitted here; this method never writes
     * developerDataIdMesgSession. It must run before the first session message that carries these
     * developer fields.
     */
    override fun FileEncoder.writeSessionDefinitions() {

        // Write order here does not have to match the order in which writeSessionMessage adds
        // fields, because each field refers to its description object rather than to a position.
        write(sessionFrontGearShiftCountDescriptionMessage)
        write(sessionRearGearShiftCountDescriptionMessage)
        write(sessionCountOfGearChangeDescriptionMessage)
        write(sessionCountOfErrorsDescriptionMessage)


        write(sessionDistanceOfFDGearsDescriptionMessage)
        write(sessionDistanceOfRDGearsDescriptionMessage)

        write(sessionTimeOfFDGearsDescriptionMessage)
        write(sessionTimeOfRDGearsDescriptionMessage)


        write(sessionDistanceOfRDGearsWithFDLowDescriptionMessage)
        write(sessionTimeOfRDGearsWithFDLowDescriptionMessage)

        write(sessionDistanceOfRDGearsWithFDTopDescriptionMessage)
        write(sessionTimeOfRDGearsWithFDTopDescriptionMessage)

        write(sessionDistanceOfAssistModesDescriptionMessage)
        write(sessionTimeOfAssistModesDescriptionMessage)


        write(sessionRightMaximumPowerDescriptionMessage)
        write(sessionRightAveragePowerDescriptionMessage)
        write(sessionLeftMaximumPowerDescriptionMessage)
        write(sessionLeftAveragePowerDescriptionMessage)


        write(sessionRDMaximumGearPositionDescriptionMessage)
        write(sessionFDMaximumGearPositionDescriptionMessage)

        write(sessionFDMaximumAdjustLevelDescriptionMessage)
        write(sessionRDMaximumAdjustLevelDescriptionMessage)

        write(sessionChainringCombinationDescriptionMessage)
        write(sessionSprocketCombinationDescriptionMessage)


        write(sessionTravelingTimeDescriptionMessage)
        write(sessionCumulativeDistanceDescriptionMessage)
        write(sessionTravelingDistanceDescriptionMessage)


        write(sessionIsMaintenanceAlertOccurredDescriptionMessage)
        write(sessionMaintenanceAlertDateDescriptionMessage)
        write(sessionForcedEcoModeDescriptionMessage)
        write(sessionAssistTypeDescriptionMessage)


        // The four profile descriptions complete the set, so every lazy description property
        // declared above is written by this method.
        write(distanceOfAssistProfile1Message)
        write( timeOfAssistProfile1Message)
        write(distanceOfAssistProfile2Message)
        write(timeOfAssistProfile2Message)


    }

    /**
     * Builds one SessionMesg from message and writes it. Timestamp, start time, sport and elapsed
     * time are always set. Every other value is set only when it is non-null, so absent data
     * leaves the field unset instead of writing zero. Developer fields are attached in the order
     * of the blocks below.
     */
    override fun FileEncoder.writeSessionMessage(message: SessionMessage) {
        // A fresh SessionMesg is created on each call, so nothing set for one session carries over
        // to the next.
        val sessionMsg = SessionMesg()

        with(sessionMsg) {

            // Both times pass through toDateTime to produce the DateTime type that these SDK
            // setters accept.
            setTimestamp(message.timestamp.toDateTime())

            setStartTime(message.startTime.toDateTime())

            // The raw sport value is mapped to the SDK's Sport enum by getByValue.
            setSport(Sport.getByValue( message.sport))

            // Converted to Float, the type the SDK setter takes. Unlike the fields below, it is
            // never skipped.
            setTotalElapsedTime(message.totalElapsedTime.toFloat())

            // From here the standard fields are optional. A null leaves the field unset. Each
            // value is converted to its setter's type: Float for speed, Short for cadence, Int for
            // power and balance.
            message.avgSpeed?.let { setAvgSpeed(it.toFloat()) }

            message.maxSpeed?.let { setMaxSpeed(it.toFloat()) }

            message.avgCadence?.let {  setAvgCadence(it.toShort()) }

            message.maxCadence?.let {  setMaxCadence(it.toShort()) }

            message.avgPower?.let {  setAvgPower(it.toInt()) }

            message.maxPower?.let {  setMaxPower(it.toInt()) }

            message.leftRightBalance?.let {  setLeftRightBalance(it.toInt()) }



            // Scalar developer field pattern. Inside apply the receiver is the new DeveloperField,
            // so setValue targets it, while it still names the value from let. Then also attaches
            // the finished field to sessionMsg. A new DeveloperField is built on each call, but
            // all of them share the lazy description and the session's developer data ID.
            message.frontGearShiftCount?.let{
                DeveloperField(sessionFrontGearShiftCountDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toInt())
                }.also {field ->
                    addDeveloperField(field)
                }
            }

            // Same scalar pattern as above, with the value converted to Int.
            message.rearGearShiftCount?.let{
                DeveloperField(sessionRearGearShiftCountDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toInt())
                }.also {field ->
                    addDeveloperField(field)
                }
            }


            // Counts are widened to Long before being stored in the developer field.
            message.countOfGearChange?.let{
                DeveloperField(sessionCountOfGearChangeDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toLong())
                }.also {field ->
                    addDeveloperField(field)
                }
            }

            message.countOfErrors?.let{
                DeveloperField(sessionCountOfErrorsDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toLong())
                }.also {field ->
                    addDeveloperField(field)
                }
            }


            // Array pattern. takeUnless turns an empty list into null, so no field is added for
            // it. For a list such as [120, 340], setValue(0, 120) and setValue(1, 340) fill the
            // field's slots in order. Inside also the field is named explicitly, so it still
            // refers to the list.
            message.distanceOfFDGears?.takeUnless { it.isEmpty() }?.let {

                // Elements go in exactly as the list holds them, with no conversion, unlike the
                // scalar fields.
                DeveloperField(sessionDistanceOfFDGearsDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }


            // Same empty check and indexed fill as the FD distances, using the RD description.
            message.distanceOfRDGears?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionDistanceOfRDGearsDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }

            // The time arrays mirror the distance arrays: same empty check, same index-by-index
            // fill.
            message.timeOfFDGears?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionTimeOfFDGearsDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }

            message.timeOfRDGears?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionTimeOfRDGearsDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }


            // The FDLow and FDTop arrays below follow the same empty check and indexing as the
            // plain gear arrays.
            message.distanceOfRDGearsWithFDLow?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionDistanceOfRDGearsWithFDLowDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }

            message.timeOfRDGearsWithFDLow?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionTimeOfRDGearsWithFDLowDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }


            message.distanceOfRDGearsWithFDTop?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionDistanceOfRDGearsWithFDTopDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }


            message.timeOfRDGearsWithFDTop?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionTimeOfRDGearsWithFDTopDescriptionMessage,developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }





            // Assist-mode arrays use the same pattern. An empty distanceOfAssistModes or
            // timeOfAssistModes list adds nothing.
            message.distanceOfAssistModes?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionDistanceOfAssistModesDescriptionMessage,developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }
            message.timeOfAssistModes?.takeUnless { it.isEmpty() }?.let {

                DeveloperField(sessionTimeOfAssistModesDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }



            // Power values go in as Int. Here the average is attached before the maximum, which is
            // the reverse of the order in which the descriptions were written.
            message.rightAveragePower?.let {
                DeveloperField(sessionRightAveragePowerDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toInt())
                }.also {field ->
                    addDeveloperField(field)
                }
            }


            message.rightMaximumPower?.let {
                DeveloperField(sessionRightMaximumPowerDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toInt())
                }.also {field ->
                    addDeveloperField(field)
                }
            }


            message.leftAveragePower?.let {
                DeveloperField(sessionLeftAveragePowerDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toInt())
                }.also {field ->
                    addDeveloperField(field)
                }
            }


            message.leftMaximumPower?.let {
                DeveloperField(sessionLeftMaximumPowerDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toInt())
                }.also {field ->
                    addDeveloperField(field)
                }
            }



            // Maximum positions and adjust levels are narrowed to Short before being stored.
            message.rdMaximumGearPosition?.let {
                DeveloperField(sessionRDMaximumGearPositionDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toShort())
                }.also {field ->
                    addDeveloperField(field)
                }
            }
            message.fdMaximumGearPosition?.let {
                DeveloperField(sessionFDMaximumGearPositionDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toShort())
                }.also {field ->
                    addDeveloperField(field)
                }
            }
            message.fdMaximumAdjustLevel?.let {
                DeveloperField(sessionFDMaximumAdjustLevelDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toShort())
                }.also {field ->
                    addDeveloperField(field)
                }
            }
            message.rdMaximumAdjustLevel?.let {
                DeveloperField(sessionRDMaximumAdjustLevelDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toShort())
                }.also {field ->
                    addDeveloperField(field)
                }
            }

            // There is no empty check here. An empty combination still adds a developer field with
            // no values set, whereas a null combination adds nothing.
            message.chainringCombination?.let {
                DeveloperField(sessionChainringCombinationDescriptionMessage,developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }
            }
            // The sprocket combination behaves like the chainring one: it is skipped only when
            // null.
            message.sprocketCombination?.let {
                DeveloperField(sessionSprocketCombinationDescriptionMessage, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }
            }


            // Traveling time and both distance totals are stored as Long.
            message.travelingTime?.let {
                DeveloperField(sessionTravelingTimeDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toLong())
                }.also {field ->
                    addDeveloperField(field)
                }
            }
            message.cumulativeDistance?.let {
                DeveloperField(sessionCumulativeDistanceDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toLong())
                }.also {field ->
                    addDeveloperField(field)
                }
            }
            message.travelingDistance?.let {
                DeveloperField(sessionTravelingDistanceDescriptionMessage, developerDataIdMesgSession).apply {
                    setValue(it.toLong())
                }.also {field ->
                    addDeveloperField(field)
                }
            }


            // The flag and mode values are narrowed to Short, and the maintenance date below is
            // stored as Long.
            message.isMaintenanceAlertOccurred?.let {
                DeveloperField(sessionIsMaintenanceAlertOccurredDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toShort())
                }.also {field ->
                    addDeveloperField(field)
                }
            }
            message.maintenanceAlertDate?.let {
                DeveloperField(sessionMaintenanceAlertDateDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toLong())
                }.also {field ->
                    addDeveloperField(field)
                }
            }
            message.forcedEcoMode?.let {
                DeveloperField(sessionForcedEcoModeDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toShort())
                }.also {field ->
                    addDeveloperField(field)
                }
            }
            message.assistType?.let {
                DeveloperField(sessionAssistTypeDescriptionMessage,developerDataIdMesgSession).apply {
                    setValue(it.toShort())
                }.also {field ->
                    addDeveloperField(field)
                }
            }



            // The profile arrays follow the combination pattern. Null skips the field, but an
            // empty list still adds one without values.
            message.distanceOfProfile1AssistModes?.let {
                DeveloperField(distanceOfAssistProfile1Message,developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }

            message.timeOfProfile1AssistModes?.let {
                DeveloperField(timeOfAssistProfile1Message, developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }

            message.distanceOfProfile2AssistModes?.let {
                DeveloperField(distanceOfAssistProfile2Message,developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }

            message.timeOfProfile2AssistModes?.let {
                DeveloperField(timeOfAssistProfile2Message,developerDataIdMesgSession).also { field ->
                    it.forEachIndexed { idx, value ->
                        field.setValue(idx, value)
                    }

                }.also {field ->
                    addDeveloperField(field)
                }

            }
        }

        // Written only after every field is attached, so the encoded message holds all present
        // values. Anything added to sessionMsg after this call would not be part of the output.
        write(sessionMsg)


    }
}
