/*
 * Holds a unit's two serial numbers, and either one may be null.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class UnitSerialNumber(
    val dcasSerialNumber: String?,
    val productionSerialNumber: String?
)
