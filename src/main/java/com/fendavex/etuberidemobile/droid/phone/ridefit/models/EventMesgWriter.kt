/*
 * Converts FitEventMessage values into FIT event messages on a FileEncoder. Gear values go into
 * standard fields and ten extra ride values go into developer fields. Each extra value has a
 * lazily built FieldDescriptionMesg that two methods share. writeEventDefinitions emits all ten
 * descriptions, and writeEventMesg attaches DeveloperField objects tied to those same descriptions
 * and to developerDataIdMesgEvent. The descriptions must be written before any event message
 * carrying a developer field, because FIT readers resolve developer fields through descriptions
 * seen earlier in the file.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperField
import com.garmin.fit.Event
import com.garmin.fit.EventMesg
import com.garmin.fit.EventType
import com.garmin.fit.FieldDescriptionMesg
import com.garmin.fit.FileEncoder

/**
 * Writes FIT event messages together with their developer field descriptions.
 * All developer fields use developer data index 4.
 */
class EventMesgWriter: EventMesgWritable, MesgWritable {

    /**
     * Built once on first use and passed into every DeveloperField, so all ten fields refer to the
     * same developer data ID entry; the index passed here has to match the developerDataIndex set
     * on each description.
     */
    override val developerDataIdMesgEvent by lazy { makeDeveloperDataIdMesg(4) }

    /**
     * Field definition numbers run from 1 to 10 across these descriptions and must stay unique
     * within index 4, because a reader keys each developer field by the index and number pair;
     * reusing a number would make two values indistinguishable.
     */
    private val assistModeDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 1
            fitBaseTypeId = 2
            setFieldName(0, "assist_mode")
        }
    }

    private val fdAdjustLevelDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 2
            fitBaseTypeId = 1
            setFieldName(0, "fd_adjust_level")
        }
    }

    private val rdAdjustLevelDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 3
            fitBaseTypeId = 1
            setFieldName(0, "rd_adjust_level")
        }
    }

    private val intervalForMultiShiftingDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 4
            fitBaseTypeId = 2
            setFieldName(0, "interval_for_multi_shifting")
        }
    }

    /**
     * This is the only description that also sets units, so readers can label the value as a
     * percentage.
     */
    private val batteryLevelDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 5
            fitBaseTypeId = 2
            setFieldName(0, "wireless_unit_battery_level")
            setUnits(0, "%")
        }
    }

    private val shiftingAdviceDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 6
            fitBaseTypeId = 2
            setFieldName(0, "shifting_advice")
        }
    }

    private val shiftModeDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 7
            fitBaseTypeId = 2
            setFieldName(0, "shift_mode")
        }
    }

    /**
     * Base type 140 is FIT uint32z.
     */
    private val errorCodeDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 8
            fitBaseTypeId = 140
            setFieldName(0, "error_code")
        }
    }

    private val nominalCapacityDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 9
            fitBaseTypeId = 132
            setFieldName(0, "nominal_capacity")
        }
    }

    private val assistProfileDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            developerDataIndex = 4
            fieldDefinitionNumber = 10
            fitBaseTypeId = 2
            setFieldName(0, "assist_profile")
        }
    }

    /**
     * Writes the ten descriptions in field-number order, and the first call also creates them,
     * since each one is lazy; this must run before writeEventMesg emits any message that uses one
     * of these fields.
     */
    override fun FileEncoder.writeEventDefinitions() {
        write(assistModeDescriptionMessage)
        write(fdAdjustLevelDescriptionMessage)
        write(rdAdjustLevelDescriptionMessage)
        write(intervalForMultiShiftingDescriptionMessage)
        write(batteryLevelDescriptionMessage)
        write(shiftingAdviceDescriptionMessage)
        write(shiftModeDescriptionMessage)
        write(errorCodeDescriptionMessage)
        write(nominalCapacityDescriptionMessage)
        write(assistProfileDescriptionMessage)
    }

    /**
     * Timestamp, event and event type are always set; every other property is copied only when
     * non-null, so an absent value is left out of the message rather than written as a default.
     */
    override fun FileEncoder.writeEventMesg(message: FitEventMessage) {
        write(EventMesg().apply {
            timestamp = message.timestamp.toDateTime()
            event = Event.getByValue(message.event)
            eventType = EventType.getByValue(message.eventType)

            // Gear values use the standard event fields rather than developer fields, so they need
            // no description.
            message.frontGear?.also { frontGear = it }
            message.frontGearNum?.also { frontGearNum = it }
            message.rearGear?.also { rearGear = it }
            message.rearGearNum?.also { rearGearNum = it }

            // Example: assistMode = 3 yields a DeveloperField built from the description with
            // definition number 1 at index 4, so a reader finds value 3 under "assist_mode".
            message.assistMode?.also { value ->
                addDeveloperField(makeDeveloperField(assistModeDescriptionMessage)
                    .apply { setValue(value) })
            }
            message.fdAdjustLevel?.also { value ->
                addDeveloperField(makeDeveloperField(fdAdjustLevelDescriptionMessage)
                    .apply { setValue(value) })
            }
            message.rdAdjustLevel?.also { value ->
                addDeveloperField(makeDeveloperField(rdAdjustLevelDescriptionMessage)
                    .apply { setValue(value) })
            }
            message.intervalForMultiShifting?.also { value ->
                addDeveloperField(makeDeveloperField(intervalForMultiShiftingDescriptionMessage)
                    .apply { setValue(value) })
            }
            message.wirelessUnitBatteryLevel?.also { value ->
                addDeveloperField(makeDeveloperField(batteryLevelDescriptionMessage)
                    .apply { setValue(value) })
            }
            message.shiftingAdvice?.also { value ->
                addDeveloperField(makeDeveloperField(shiftingAdviceDescriptionMessage)
                    .apply { setValue(value) })
            }
            message.shiftMode?.also { value ->
                addDeveloperField(makeDeveloperField(shiftModeDescriptionMessage)
                    .apply { setValue(value) })
            }
            message.errorCode?.also { value ->
                addDeveloperField(makeDeveloperField(errorCodeDescriptionMessage)
                    .apply { setValue(value) })
            }
            message.nominalCapacity?.also { value ->
                addDeveloperField(makeDeveloperField(nominalCapacityDescriptionMessage)
                    .apply { setValue(value) })
            }
            // Adding another value means a new description with the next unused definition number,
            // a write call in writeEventDefinitions and a block like this one.
            message.assistProfile?.also { value ->
                addDeveloperField(makeDeveloperField(assistProfileDescriptionMessage)
                    .apply { setValue(value) })
            }
        })
    }

    /**
     * The description passed in must be the same instance that writeEventDefinitions wrote, so the
     * field's number and index match what the reader has already seen.
     */
    private fun makeDeveloperField(description: FieldDescriptionMesg): DeveloperField {
        return DeveloperField(description, developerDataIdMesgEvent)
    }
}
