/*
 * Declares a store for the bikes saved on the phone. Entries are matched by Bluetooth address.
 * Listeners can register to hear about inserts, updates and deletes.
 */
package com.fendavex.etuberidemobile.droid.phone.repository

import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.UnitSerialNumber
import java.util.Date

interface LocalBikeRepository {

    /**
     * Each method has an empty default body, so a listener overrides only the events it cares
     * about.
     */
    interface Callback {
        fun onInsert(address: String) {}
        fun onUpdate(oldBike: LocalBike, newBike: LocalBike) {}
        fun onDelete(address: String) {}
    }

    fun getLocalBikes(): List<LocalBike>
    fun insert(bike: LocalBike)
    fun update(
        address: String,
        unitSerialNumber: UnitSerialNumber,
        lastConnectionDate: Date = Date()
    ): Boolean
    /**
     * Every optional argument defaults to the matching field of the given bike, so callers pass
     * only the fields they want to change.
     */
    fun update(
        localBike: LocalBike,
        wirelessUnitName: String = localBike.wirelessUnitName,
        dcasSerialNo: String? = localBike.dcasSerialNo,
        productionSerialNo: String? = localBike.productionSerialNo,
        rawValueFrontChainringsPattern: Short = localBike.rawValueFrontChainringsPattern,
        rawValueSproketsPattern: Short = localBike.rawValueSproketsPattern,
        lastConnectionDate: Date = localBike.lastConnectionDate
    ): Boolean

    /**
     * The two arguments are list positions: the entry at the first position moves to the second.
     */
    fun sortBy(beforeSortNO: Int, afterSortNO: Int)
    fun registerCallback(callback: Callback)
    fun unregisterCallback(callback: Callback)
    fun contains(device: BleDevice): Boolean
    fun delete(bike: LocalBike)

}
