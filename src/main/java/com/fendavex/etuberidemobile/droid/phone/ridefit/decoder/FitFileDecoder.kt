/*
 * Decodes a FIT file on the IO dispatcher into one flat list of FitMessage objects. Eight
 * listeners on a single broadcaster append to a shared list as the decoder reads the stream, so
 * the messages keep the order in which they are dispatched. The caller gets the list only if
 * opening and reading finish without an exception; otherwise it gets null.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.ActivityMesgListener
import com.garmin.fit.Decode
import com.garmin.fit.DeviceInfoMesgListener
import com.garmin.fit.EventMesgListener
import com.garmin.fit.FileIdMesgListener
import com.garmin.fit.LapMesgListener
import com.garmin.fit.MesgBroadcaster
import com.garmin.fit.PedallingMonitorMesgListener
import com.garmin.fit.RecordMesgListener
import com.garmin.fit.SessionMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FitFileDecoder(private val file: File) {

    /**
     * Each call builds a new decoder, broadcaster and list, so repeated calls neither share nor
     * accumulate messages.
     */
    suspend fun run(): List<FitMessage>? {
        return withContext(Dispatchers.IO) {
            val fitDecoder: Decode = Decode()
            val mesgBroadcaster = MesgBroadcaster()
            val fitMessages: MutableList<FitMessage> = mutableListOf()

            // Listeners have to be attached before read starts, because messages are dispatched
            // during decoding. Message types without a listener here are not collected.
            mesgBroadcaster.apply {
                addListener(FitEventMessageListener {
                    fitMessages.add(it)
                } as EventMesgListener)
                addListener(SessionMessageListener {
                    fitMessages.add(it)
                } as SessionMesgListener)
                addListener(LapMessageListener {
                    fitMessages.add(it)
                } as LapMesgListener)
                addListener(DeviceInfoMessageListener {
                    fitMessages.add(it)
                } as DeviceInfoMesgListener)
                addListener(ActivityMessageListener {
                    fitMessages.add(it)
                } as ActivityMesgListener)
                addListener(FileIdMessageListener {
                    fitMessages.add(it)
                } as FileIdMesgListener)
                addListener(RecordMessageListener {
                    fitMessages.add(it)
                } as RecordMesgListener)
                addListener(PedalingMonitorMessageListener {
                    fitMessages.add(it)
                } as PedallingMonitorMesgListener)
            }

            // Any failure while opening or decoding the file yields null
            return@withContext runCatching {
                FileInputStream(file).use { fis ->
                    fitDecoder.read(fis, mesgBroadcaster)
                    // If decoding throws partway through, the messages gathered so far are
                    // dropped, since runCatching turns the failure into null.
                    return@use fitMessages
                }
            }.getOrNull()
        }
    }
}
