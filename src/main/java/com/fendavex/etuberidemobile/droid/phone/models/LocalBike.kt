/*
 * Stored record of a bike's wireless unit with raw gear-pattern codes, decoded lazily into pattern
 * objects on first access and then cached.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.ChainringPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.SprocketPattern
import java.util.Date

data class LocalBike(val wirelessUnitName: String,
                     val address : String,
                     val dcasSerialNo : String?,
                     val productionSerialNo : String?,
                     val rawValueFrontChainringsPattern: Short,
                     val rawValueSproketsPattern: Short,
                     val lastConnectionDate: Date) {

    /**
     * Marking the lazy delegates transient keeps them out of serialization that skips transient
     * fields, such as Gson's, so only the raw shorts are stored.
     */
    @delegate:Transient
    val sproketsPattern: SprocketPattern by lazy {
        SprocketPattern.fromValue(rawValueSproketsPattern)
    }

    @delegate:Transient
    val frontChainringsPattern: ChainringPattern by lazy {
        ChainringPattern.fromValue(rawValueFrontChainringsPattern)
    }

    /**
     * Fills every field with empty or zero values and the current date.
     */
    constructor() : this("", "", "", "", 0, 0, Date())
}
