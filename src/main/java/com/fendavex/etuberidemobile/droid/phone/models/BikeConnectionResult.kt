/*
 * Outcome of a bike connection attempt: a success flag plus an optional BleError.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BleError

data class BikeConnectionResult(
    val isSuccess: Boolean,
    val error: BleError?)
