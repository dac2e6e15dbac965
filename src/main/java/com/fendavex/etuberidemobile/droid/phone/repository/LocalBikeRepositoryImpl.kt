/*
 * Keeps the saved bikes as one JSON string in private SharedPreferences, with an in-memory cache
 * that is filled on the first read. Each mutating method holds the lock on this object while it
 * works. It reads the current list through getLocalBikes, builds a new list, and writes it back
 * through setLocalBikes. Insert, update and delete then notify the registered callbacks, but
 * sortBy does not.
 */
package com.fendavex.etuberidemobile.droid.phone.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.UnitSerialNumber
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class LocalBikeRepositoryImpl(context: Context) : LocalBikeRepository {

    companion object {
        /**
         * The whole list is stored under this single key.
         */
        private const val JSON_KEY = "local_bike_objects"
    }

    /**
     * This wrapper makes Gson write an object with a bikes array; the property name is part of the
     * stored format.
     */
    private data class LocalBikes(val bikes: List<LocalBike>)

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(
            context.getString(R.string.data_key_local_bike),
            Context.MODE_PRIVATE
        )
    /**
     * Dates are written with a numeric zone offset such as +0900, and stored data must match this
     * pattern to be read back.
     */
    private val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .create()
    /**
     * Null means nothing has been loaded yet. Once the cache is set, the preferences are never
     * read again by this instance.
     */
    private var cache: List<LocalBike>? = null
    /**
     * Copy-on-write storage lets the forEach loops run while callbacks are added or removed,
     * including from inside a callback.
     */
    private val callbacks: MutableList<LocalBikeRepository.Callback> = CopyOnWriteArrayList()

    /**
     * An empty result is cached too, so missing data is not looked up again on every call.
     */
    override fun getLocalBikes(): List<LocalBike> = cache ?: run {
        val json = sharedPreferences.getString(JSON_KEY, null)
        if (json.isNullOrEmpty()) {
            return emptyList<LocalBike>().also { cache = it }
        }
        // Unparsable JSON, including a literal null, is turned into an empty list; the next write
        // then replaces the stored data with that list.
        val bikes = runCatching {
            gson.fromJson(json, LocalBikes::class.java).bikes
        }.getOrDefault(emptyList())
        return bikes.also { cache = it }
    }

    private fun setLocalBikes(value: List<LocalBike>) {
        val old = cache
        // When the cache is loaded and the new list is equal element by element, the disk write is
        // skipped.
        if (old != null && old == value) {
            return
        }
        val editor = sharedPreferences.edit()
        editor.putString(JSON_KEY, gson.toJson(LocalBikes(value)))
        // commit writes synchronously, so the data is stored before the callers notify their
        // listeners.
        editor.commit()
        cache = value
    }

    /**
     * The new bike goes to index 0. Its address is not checked against existing entries, and
     * lookups by address find only the first match.
     */
    override fun insert(bike: LocalBike): Unit = synchronized(this) {
        setLocalBikes(buildList {
            add(bike)
            addAll(getLocalBikes())
        })
        callbacks.forEach { it.onInsert(bike.address) }
    }

    override fun update(
        address: String,
        unitSerialNumber: UnitSerialNumber,
        lastConnectionDate: Date
    ): Boolean = synchronized(this) {
        val bikes = getLocalBikes().toMutableList()
        val index = bikes.indexOfFirst { it.address == address }
        if (index == -1) {
            return false
        }
        val localBike = bikes[index]
        // The name and chainring/sprocket patterns are kept, while both serials and the date are
        // replaced.
        val updated = localBike.copy(
            dcasSerialNo = unitSerialNumber.dcasSerialNumber,
            productionSerialNo = unitSerialNumber.productionSerialNumber,
            lastConnectionDate = lastConnectionDate
        )
        bikes[index] = updated
        setLocalBikes(bikes.toList())
        callbacks.forEach { it.onUpdate(localBike, updated) }
        return true
    }

    override fun update(
        localBike: LocalBike,
        wirelessUnitName: String,
        dcasSerialNo: String?,
        productionSerialNo: String?,
        rawValueFrontChainringsPattern: Short,
        rawValueSproketsPattern: Short,
        lastConnectionDate: Date
    ): Boolean = synchronized(this) {
        val bikes = getLocalBikes().toMutableList()
        // Only the address is matched, so localBike may be an older copy. Callbacks receive that
        // argument as oldBike, not the stored entry.
        val index = bikes.indexOfFirst { it.address == localBike.address }
        if (index == -1) {
            return false
        }
        val updated = LocalBike(
            wirelessUnitName = wirelessUnitName,
            address = localBike.address,
            dcasSerialNo = dcasSerialNo,
            productionSerialNo = productionSerialNo,
            rawValueFrontChainringsPattern = rawValueFrontChainringsPattern,
            rawValueSproketsPattern = rawValueSproketsPattern,
            lastConnectionDate = lastConnectionDate
        )
        bikes[index] = updated
        setLocalBikes(bikes.toList())
        callbacks.forEach { it.onUpdate(localBike, updated) }
        return true
    }

    /**
     * For example, with [A, B, C], sortBy(0, 2) removes A to give [B, C], then inserts it at 2 to
     * give [B, C, A]. Indices outside the list throw IndexOutOfBoundsException.
     */
    override fun sortBy(
        beforeSortNO: Int,
        afterSortNO: Int
    ): Unit = synchronized(this) {
        val bikes = getLocalBikes().toMutableList()
        val removeItem = bikes.removeAt(beforeSortNO)
        bikes.add(afterSortNO, removeItem)
        setLocalBikes(bikes.toList())
    }

    override fun registerCallback(callback: LocalBikeRepository.Callback): Unit = synchronized(this) {
        callbacks.add(callback)
    }

    override fun unregisterCallback(callback: LocalBikeRepository.Callback): Unit = synchronized(this) {
        callbacks.remove(callback)
    }

    override fun contains(device: BleDevice): Boolean = synchronized(this) {
        val bikes = getLocalBikes().toMutableList()
        // Only the address is compared, so other fields of the stored entry do not affect the
        // result.
        val index = bikes.indexOfFirst { it.address == device.address }
        return index >= 0
    }

    override fun delete(bike: LocalBike): Unit = synchronized(this) {
        val bikes = getLocalBikes().toMutableList()
        // This removes the first element equal to bike in every field. onDelete is sent whether or
        // not anything was removed.
        bikes.remove(bike)
        setLocalBikes(bikes.toList())
        callbacks.forEach { it.onDelete(bike.address) }
    }

}
