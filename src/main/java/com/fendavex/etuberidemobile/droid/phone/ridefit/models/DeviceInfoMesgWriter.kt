/*
 * Builds FIT device-info messages that carry a set of custom developer fields, and writes them
 * through a Garmin FIT FileEncoder. Fifteen field descriptions, each created lazily and each tied
 * to developer data index 5, define the custom fields. writeDeviceInfoDefinitions sends these
 * descriptions to the encoder. writeDeviceInforMesg then fills a DeviceInfoMesg from a
 * DeviceInfoMessage and attaches one DeveloperField for each non-null custom value, linked to its
 * description and to developerDataIdMesgDeviceInfo. The description and id objects are shared by
 * every message this instance writes, so the definitions must reach the encoder before any
 * device-info message that uses them.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.DeveloperField
import com.garmin.fit.DeviceInfoMesg
import com.garmin.fit.FieldDescriptionMesg
import com.garmin.fit.FileEncoder

class DeviceInfoMesgWriter : DeviceInfoWritable, MesgWritable {

    /**
     * Created on first access with index 5, which must match the developer data index set in every
     * description below; if one is changed without the others, decoders cannot link the fields to
     * this id.
     */
    override val developerDataIdMesgDeviceInfo: DeveloperDataIdMesg by lazy {
        makeDeveloperDataIdMesg(5)
    }

    /**
     * Field 3 uses base type 2, which is FIT's uint8, so bike_type is stored as a single unsigned
     * byte.
     */
    private val bikeTypeDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(3)
            setFitBaseTypeId(2)
            setFieldName(0, "bike_type")
        }
    }

    /**
     * Field 4 and the other serial-number descriptions use base type 7, which is FIT's string
     * type, so their values are stored as text.
     */
    private val dcSerialNumberDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(4)
            setFitBaseTypeId(7)
            setFieldName(0, "dc_serial_number")
        }
    }

    private val systemSerialNumberDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(5)
            setFitBaseTypeId(7)
            setFieldName(0, "system_serial_number")
        }
    }

    private val fdSerialNumberDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(6)
            setFitBaseTypeId(7)
            setFieldName(0, "fd_serial_number")
        }
    }

    private val rdSerialNumberDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(7)
            setFitBaseTypeId(7)
            setFieldName(0, "rd_serial_number")
        }
    }

    private val muSerialNumberDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(8)
            setFitBaseTypeId(7)
            setFieldName(0, "mu_serial_number")
        }
    }

    private val stLSerialNumberDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(9)
            setFitBaseTypeId(7)
            setFieldName(0, "st_l_serial_number")
        }
    }

    private val stRSerialNumberDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(10)
            setFitBaseTypeId(7)
            setFieldName(0, "st_r_serial_number")
        }
    }

    /**
     * Field 11 is one string description, but writeDeviceInforMesg fills it element by element, so
     * it carries an array of values.
     */
    private val swSerialNumbersDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(11)
            setFitBaseTypeId(7)
            setFieldName(0, "sw_serial_numbers")
        }
    }

    /**
     * Field 12 uses base type 132, which is FIT's uint16. With units of mm x 10, a stored value of
     * 1725 reads as 172.5 mm.
     */
    private val crankLengthDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(12)
            setFitBaseTypeId(132)
            setFieldName(0, "crank_length")
            setUnits(0, "mm x 10")
        }
    }

    private val bikeGenreDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(13)
            setFitBaseTypeId(2)
            setFieldName(0, "bike_genre")
        }
    }

    /**
     * Numbers 1 and 2 are declared after field 13; only uniqueness within index 5 matters, not the
     * order of declaration.
     */
    private val serialNumberStringDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(2)
            setFitBaseTypeId(7)
            setFieldName(0, "serial_number_string")
        }
    }

    private val manufacturerStringDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(1)
            setFitBaseTypeId(7)
            setFieldName(0, "manufacture_name_string")
        }
    }

    /**
     * Fields 14 and 15 end the numbering. A new field needs an unused number, a write call in
     * writeDeviceInfoDefinitions and a matching branch in writeDeviceInforMesg.
     */
    private val assistProfile1NameDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(14)
            setFitBaseTypeId(7)
            setFieldName(0, "assist_profile_1_name")
        }
    }

    private val assistProfile2NameDescriptionMessage: FieldDescriptionMesg by lazy {
        FieldDescriptionMesg().apply {
            setDeveloperDataIndex(5)
            setFieldDefinitionNumber(15)
            setFitBaseTypeId(7)
            setFieldName(0, "assist_profile_2_name")
        }
    }

    /**
     * Writes all fifteen descriptions. The write order differs from the field numbers, which is
     * fine because each description carries its own number. This must run on the encoder before
     * writeDeviceInforMesg. A description left out here would leave its developer field undefined
     * in the file.
     */
    override fun FileEncoder.writeDeviceInfoDefinitions() {
        write(bikeTypeDescriptionMessage)
        write(dcSerialNumberDescriptionMessage)
        write(systemSerialNumberDescriptionMessage)
        write(fdSerialNumberDescriptionMessage)
        write(rdSerialNumberDescriptionMessage)
        write(muSerialNumberDescriptionMessage)
        write(stLSerialNumberDescriptionMessage)
        write(stRSerialNumberDescriptionMessage)
        write(swSerialNumbersDescriptionMessage)
        write(crankLengthDescriptionMessage)
        write(manufacturerStringDescriptionMessage)
        write(serialNumberStringDescriptionMessage)
        write(bikeGenreDescriptionMessage)
        write(assistProfile1NameDescriptionMessage)
        write(assistProfile2NameDescriptionMessage)
    }

    /**
     * Timestamp is the only value set unconditionally. Every other standard field and every
     * developer field is set only when its source is non-null, so a message holding just a
     * timestamp is still written.
     */
    override fun FileEncoder.writeDeviceInforMesg(message: DeviceInfoMessage) {
        val mesg = DeviceInfoMesg()
        mesg.setTimestamp(message.timestamp.toDateTime())

        message.deviceType?.let { mesg.setDeviceType(it) }
        message.manufacturer?.let { mesg.setManufacturer(it) }
        // The serial number goes through toLong before it reaches setSerialNumber.
        message.serialNumber?.let { mesg.setSerialNumber(it.toLong()) }
        message.batteryStatus?.let { mesg.setBatteryStatus(it) }
        message.productName?.let { mesg.setProductName(it) }
        message.descriptor?.let { mesg.setDescriptor(it) }

        // Each developer field follows the same pattern: a new DeveloperField is bound to its
        // description and the shared id message, given its value, then attached to mesg. The first
        // such access also triggers the lazy creation of developerDataIdMesgDeviceInfo.
        message.bikeType?.let { bikeType ->
            DeveloperField(bikeTypeDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(bikeType)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.dcSerialNumber?.let { dcSerialNumber ->
            DeveloperField(dcSerialNumberDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(dcSerialNumber)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.systemSerialNumber?.let { systemSerialNumber ->
            DeveloperField(systemSerialNumberDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(systemSerialNumber)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.fdSerialNumber?.let { fdSerialNumber ->
            DeveloperField(fdSerialNumberDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(fdSerialNumber)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.rdSerialNumber?.let { rdSerialNumber ->
            DeveloperField(rdSerialNumberDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(rdSerialNumber)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.muSerialNumber?.let { muSerialNumber ->
            DeveloperField(muSerialNumberDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(muSerialNumber)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.stLSerialNumber?.let { stLSerialNumber ->
            DeveloperField(stLSerialNumberDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(stLSerialNumber)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.stRSerialNumber?.let { stRSerialNumber ->
            DeveloperField(stRSerialNumberDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(stRSerialNumber)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.swSerialNumbers?.let { swSerialNumbers ->
            DeveloperField(swSerialNumbersDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                // Each element is cast to Any and set at its list position; for example, a
                // two-element list fills indices 0 and 1. An empty list still attaches the field,
                // but with no values set.
                swSerialNumbers.map { it as Any }.forEachIndexed { i, value ->
                    setValue(i, value)
                }
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        // The value is written as given, so callers must supply tenths of a millimetre, matching
        // the description's units.
        message.crankLength?.let { crankLength ->
            DeveloperField(crankLengthDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(crankLength)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        // The source property is manufacturerString, but decoders will see this value under the
        // description's name, manufacture_name_string.
        message.manufacturerString?.let { manufacturerString ->
            DeveloperField(manufacturerStringDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(manufacturerString)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.serialNumberString?.let { serialNumberString ->
            DeveloperField(serialNumberStringDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(serialNumberString)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.bikeGenre?.let { bikeGenre ->
            DeveloperField(bikeGenreDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(bikeGenre)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.assistProfile1Name?.let { assistProfile1Name ->
            DeveloperField(assistProfile1NameDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(assistProfile1Name)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        message.assistProfile2Name?.let { assistProfile2Name ->
            DeveloperField(assistProfile2NameDescriptionMessage, developerDataIdMesgDeviceInfo).apply {
                setValue(assistProfile2Name)
            }.also {
                mesg.addDeveloperField(it)
            }
        }

        // The encoder writes the message once, here, after every field has been attached; fields
        // added to mesg after this call would not be in the output.
        write(mesg)
    }
}
