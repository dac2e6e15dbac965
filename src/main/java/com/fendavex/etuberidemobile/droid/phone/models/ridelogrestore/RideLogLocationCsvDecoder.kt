/*
 * Rebuilds location tracks from a parsed CSV. Header names are matched to column indexes once, and
 * each record becomes a pause count with a coordinate pair. Records are then grouped into one list
 * per pause count. Rows missing a column, or holding a number that won't parse, are dropped, and
 * the rows that remain keep their file order within each group.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogLocationCsvDefinitionKey.LATITUDE
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogLocationCsvDefinitionKey.LONGITUDE
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogLocationCsvDefinitionKey.PAUSE_COUNT

/**
 * RideLogの位置情報を復元するデコーダ
 */
internal class RideLogLocationCsvDecoder(private val csv: Csv) {

    /**
     * Maps each known column to its index and drops unknown headers; if a header repeats, toMap
     * keeps the later index. For example, headers [time, latitude, longitude, pauseCount] give
     * LATITUDE→1, LONGITUDE→2 and PAUSE_COUNT→3.
     */
    private val definitionKey by lazy {
        csv.definitions
                .mapIndexed { index, s -> RideLogLocationCsvDefinitionKey.fromKey(s) to index }
                .filter { it.first != null }
                .map { it.first to it.second }
                .toMap()
    }

    /**
     * 復元を実行する
     */
    fun decode(): List<List<LatLng>> {
        val records = csv.records.mapNotNull { makeRideLogDetail(it) }

        // One section per pause count from 0 up to the highest seen. A maximum of 2 creates three
        // lists, and a count that never appears leaves its list empty. With no valid records, the
        // result is still one empty section.
        val sectionCount = getMaxPauseCount(records) + 1
        val locations = ArrayList<MutableList<LatLng>>(sectionCount).apply {
            repeat(sectionCount) { add(ArrayList<LatLng>()) }
        }

        // pauseCount is used directly as the list index, so a negative value throws here.
        records.forEach { locations[it.pauseCount].add(LatLng(it.latitude, it.longitude)) }
        return locations
    }

    /**
     * maxByOrNull returns null on an empty list, so this falls back to 0.
     */
    private fun getMaxPauseCount(records: List<RideLogLocationCsv>) = records.maxByOrNull { it.pauseCount }?.pauseCount ?: 0

    private fun makeRideLogDetail(values: List<Csv.Value>): RideLogLocationCsv? {
        // A missing column, a row too short for it, or a value that won't parse returns null, and
        // decode skips that row.
        val pauseCount = getOrNull(values, PAUSE_COUNT)?.run { intOrNull } ?: return null
        val latitude = getOrNull(values, LATITUDE)?.run { doubleOrNull } ?: return null
        val longitude = getOrNull(values, LONGITUDE)?.run { doubleOrNull } ?: return null
        return RideLogLocationCsv(pauseCount, latitude, longitude)
    }

    private fun getOrNull(values: List<Csv.Value>, key: RideLogLocationCsvDefinitionKey): Csv.Value? {
        // Null when the header lacks this key or when the row has fewer values than the column
        // index.
        return definitionKey[key]?.run { values.getOrNull(this) }
    }
}
