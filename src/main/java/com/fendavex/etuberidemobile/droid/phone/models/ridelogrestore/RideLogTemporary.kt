/*
 * Wraps one line of the temporary cumulative file. Each instance holds either a single FIT
 * message, exposed through the one typed field that matches its class, or cumulative data, and it
 * is written and read as JSON with Gson. fromJson reverses this by returning whichever field is
 * set, as a pair. A message of none of the seven listed classes leaves every message field null.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.fendavex.etuberidemobile.droid.phone.models.RideLogCumulativeData
import com.fendavex.etuberidemobile.droid.phone.models.RideLogMaximumGearPosition
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.ActivityMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.DeviceInfoMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.LapMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.PedalingMonitorMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage

/**
 * 一時ファイルへの保存、読み込み用のRideLog
 */
class RideLogTemporary private constructor(message: FitMessage?, cumulativeData: RideLogCumulativeData?) {

    constructor(message: FitMessage) : this(message, null)

    constructor(cumulativeData: RideLogCumulativeData) : this(null, cumulativeData)

    /**
     * The public constructors pass null for one argument, so either the cumulative field or all of
     * the message fields are null.
     */
    val activity = message as? ActivityMessage
    val deviceInfo = message as? DeviceInfoMessage
    val event = message as? FitEventMessage
    val lap = message as? LapMessage
    val pedalingMonitor = message as? PedalingMonitorMessage
    val record = message as? RecordMessage
    val session = message as? SessionMessage
    val cumulative = cumulativeData

    companion object {

        /**
         * The same instance serializes and parses, so RideLogMaximumGearPosition goes through the
         * registered adapter in both directions.
         */
        private val GSON = GsonBuilder()
                .registerTypeAdapter(
                        RideLogMaximumGearPosition::class.java,
                        RideLogMaximumGearPosition.Serializer()
                )
                .create()
        /**
         * 読み込みに失敗すると null, null が戻る
         */
        fun fromJson(json: String): Pair<FitMessage?, RideLogCumulativeData?> {
            return try {
                // Gson returns null for empty input such as a blank line, and that case gives
                // (null, null).
                val tmp = GSON.fromJson(json, RideLogTemporary::class.java) ?: return null to null
                // Fields are checked in this order and the first non-null one wins, so a line
                // holding both cumulative data and a message yields only the cumulative data.
                tmp.cumulative?.let { return null to it }
                tmp.activity?.let { return it to null }
                tmp.deviceInfo?.let { return it to null }
                tmp.event?.let { return it to null }
                tmp.lap?.let { return it to null }
                tmp.pedalingMonitor?.let { return it to null }
                tmp.record?.let { return it to null }
                tmp.session?.let { return it to null }
                null to null
            } catch (e: JsonSyntaxException) {
                // 不正なJSONを読み込んだ場合はnullを返却する
                null to null
            }
        }
    }

    fun toJson(): String {
        // Gson leaves out null fields by default, so each line carries only the field that is set.
        return GSON.toJson(this)
    }
}
