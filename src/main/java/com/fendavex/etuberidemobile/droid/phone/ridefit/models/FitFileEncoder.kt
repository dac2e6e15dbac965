/*
 * Writes a FIT activity file from a file ID message and a list of ride messages using the FIT SDK
 * FileEncoder. Lap, event, session, device-info and record messages go through delegated writers
 * exposed as FileEncoder extensions. Activity and pedalling-monitor messages are built here.
 * encode opens the encoder, writes fixed header messages in order, then each list item, and
 * closes.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.Activity
import com.garmin.fit.ActivityMesg
import com.garmin.fit.DateTime
import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.Event
import com.garmin.fit.EventType
import com.garmin.fit.FileCreatorMesg
import com.garmin.fit.FileEncoder
import com.garmin.fit.FileIdMesg
import com.garmin.fit.Fit
import com.garmin.fit.FitRuntimeException
import com.garmin.fit.PedallingMonitorMesg
import com.garmin.fit.Side
import java.io.File
import com.garmin.fit.File as FitFile

class FitFileEncoder(private val appVersion: String) :
    MesgWritable,
    LapMesgWritable by LapMesgWriter(),
    EventMesgWritable by EventMesgWriter(),
    SessionMesgWritable by SessionMesgWriter(),
    DeviceInfoWritable by DeviceInfoMesgWriter(),
    RecordWritable by RecordWriter() {

    /**
     * Set anew by each encode call; the private writers and delegated extensions all write through
     * it, so they can only run inside encode.
     */
    private lateinit var fitEncoder: FileEncoder

    /**
     * Built on first use with developer data index 0 and reused by later encode calls.
     */
    private val developerDataIdMesgActivity: DeveloperDataIdMesg by lazy { makeDeveloperDataIdMesg(0) }


    fun encode(path: File, fileIdMessage: FileIdMessage, messages: List<FitMessage>): Boolean {
        try {
            this.fitEncoder = FileEncoder(path, Fit.ProtocolVersion.V2_0)
            // The file ID message comes first, and the developer data IDs must precede the field
            // descriptions that reference them; all of these precede the data messages.
            writeFileIdMessage(fileIdMessage)
            writeFileCreatorMsg()
            writeDeveloperDataIdMesg()
            writeDeveloperFieldDescriptions()
            messages.forEach {
                // Messages are written in list order; an unhandled FitMessage type throws
                // IllegalArgumentException, which is rethrown after the partial file is deleted.
                when (it) {
                    is ActivityMessage -> writeActivityMesg(it)
                    is SessionMessage -> fitEncoder.writeSessionMessage(it)
                    is LapMessage -> fitEncoder.writeLapMesg(it)
                    is FitEventMessage -> fitEncoder.writeEventMesg(it)
                    is DeviceInfoMessage -> fitEncoder.writeDeviceInforMesg(it)
                    is RecordMessage -> fitEncoder.writeRecordMessage(it)
                    is PedalingMonitorMessage -> writePedalingMonitor(it)
                    else -> throw IllegalArgumentException()
                }
            }
            fitEncoder.close()
            return true
        } catch (e: Exception) {
            // If the FileEncoder constructor failed, fitEncoder is uninitialized (or still the
            // previous call's encoder); runCatching absorbs any close failure.
            runCatching { fitEncoder.close() }
            path.delete()
            // Only FIT SDK errors turn into false; other exceptions reach the caller.
            if (e !is FitRuntimeException) throw e
            e.printStackTrace()
            return false
        }
    }

    //region - private

    private fun writeFileIdMessage(message: FileIdMessage) {
        val fileIdMesg = FileIdMesg()
        fileIdMesg.type = FitFile.getByValue(message.type)
        fileIdMesg.manufacturer = message.manufacturer
        fileIdMesg.product = message.product
        fileIdMesg.timeCreated = DateTime(message.timeCreated)
        fitEncoder.write(fileIdMesg)
    }

    private fun writeFileCreatorMsg() {
        val mesg = FileCreatorMesg()
        // Dots are stripped and the digits parsed, so "1.2.3" gives 123 and "1.10.0" gives 1100;
        // any other non-digit character throws NumberFormatException.
        mesg.softwareVersion = Integer.parseInt(appVersion.replace(".", ""))
        fitEncoder.write(mesg)
    }

    private fun writeDeveloperDataIdMesg() {
        fitEncoder.write(developerDataIdMesgActivity)
        fitEncoder.write(developerDataIdMesgEvent)
        fitEncoder.write(developerDataIdMesgRecord)
        fitEncoder.write(developerDataIdMesgSession)
        fitEncoder.write(developerDataIdMesgLap)
        fitEncoder.write(developerDataIdMesgDeviceInfo)
    }

    private fun writeDeveloperFieldDescriptions() {
        fitEncoder.writeDeviceInfoDefinitions()
        fitEncoder.writeEventDefinitions()
        fitEncoder.writeSessionDefinitions()
        fitEncoder.writeLapDefinitions()
        fitEncoder.writeRecordDefinitions()
    }

    private fun writeActivityMesg(message: ActivityMessage) {
        val activityMesg = ActivityMesg()
        activityMesg.timestamp = message.timestamp.toDateTime()
        activityMesg.localTimestamp = message.localTimeStamp
        activityMesg.numSessions = message.numSessions
        activityMesg.type = Activity.getByValue(message.type)
        activityMesg.event = Event.ACTIVITY
        activityMesg.eventType = EventType.STOP
        fitEncoder.write(activityMesg)
    }

    private fun writePedalingMonitor(message: PedalingMonitorMessage) {
        val pedallingMonitorMesg = PedallingMonitorMesg()
        pedallingMonitorMesg.timestamp = message.timestamp.toDateTime()
        pedallingMonitorMesg.side = Side.getByValue(message.side)
        val hasNormals = message.normals.isNotEmpty()
        if (hasNormals) {
            // Each list element is stored at the same index of the SDK array field; an empty
            // tangents list sets nothing.
            message.normals.forEachIndexed { index, value -> pedallingMonitorMesg.setNormals(index, value) }
        }
        message.tangents.apply {
            forEachIndexed { index, value -> pedallingMonitorMesg.setTangents(index, value) }
        }
        pedallingMonitorMesg.torque = message.torque
        pedallingMonitorMesg.cadence = message.cadence
        pedallingMonitorMesg.efficiency = message.efficiency
        fitEncoder.write(pedallingMonitorMesg)
    }


    //endregion
}
