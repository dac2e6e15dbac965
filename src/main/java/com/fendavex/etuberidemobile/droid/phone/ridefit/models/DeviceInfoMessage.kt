/*
 * Holds one device-info record with a required timestamp and nullable identity, serial-number,
 * battery and bike-setup fields, and builds it through a mutable builder. Callers fill only the
 * fields they know inside a lambda; the companion builder then freezes them into an immutable data
 * class.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

/**
 * Every field except timestamp is nullable, so null means the value was never set on the builder.
 */
data class DeviceInfoMessage (
    val timestamp: Long,
    val deviceType: Short?,
    val manufacturer: Int?,
    val serialNumber: Int?,
    val batteryStatus: Short?,
    val productName: String?,
    val descriptor: String?,
    val manufacturerString: String?,
    val serialNumberString: String?,
    val bikeType: Short?,
    val dcSerialNumber: String?,
    val systemSerialNumber: String?,
    val fdSerialNumber: String?,
    val rdSerialNumber: String?,
    val muSerialNumber: String?,
    val stLSerialNumber: String?,
    val stRSerialNumber: String?,
    val swSerialNumbers: List<String>?,
    val crankLength: Int?,
    val bikeGenre: Short?,
    val assistProfile1Name: String?,
    val assistProfile2Name: String?
): FitMessage {

    /**
     * Timestamp is fixed when the builder is made; all other properties start null and can be
     * assigned in any order.
     */
    class Builder(private val timestamp: Long
    ) {
        var deviceType: Short? = null
        var manufacturer: Int? = null
        var serialNumber: Int? = null
        var batteryStatus: Short? = null
        var productName: String? = null
        var descriptor: String? = null
        var manufacturerString: String? = null
        var serialNumberString: String? = null
        var bikeType: Short? = null
        var dcSerialNumber: String? = null
        var systemSerialNumber: String? = null
        var fdSerialNumber: String? = null
        var rdSerialNumber: String? = null
        var muSerialNumber: String? = null
        var stLSerialNumber: String? = null
        var stRSerialNumber: String? = null
        var swSerialNumbers: List<String>? = null
        var crankLength: Int? = null
        var bikeGenre: Short? = null
        var assistProfile1Name: String? = null
        var assistProfile2Name: String? = null
        /**
         * Arguments are positional, so a new field must go into the constructor and this call at
         * the same index.
         */
        fun build() = DeviceInfoMessage(
            timestamp, deviceType, manufacturer, serialNumber, batteryStatus, productName,
            descriptor, manufacturerString, serialNumberString, bikeType, dcSerialNumber,
            systemSerialNumber, fdSerialNumber, rdSerialNumber, muSerialNumber,
            stLSerialNumber, stRSerialNumber, swSerialNumbers, crankLength, bikeGenre,
            assistProfile1Name, assistProfile2Name)
    }

    companion object {
        /**
         * Example: builder(1000L) { crankLength = 170 } yields timestamp 1000, crankLength 170 and
         * every other field null.
         */
        inline fun builder(timestamp: Long,
                            f: Builder.() -> Unit) = Builder(timestamp).apply(f).build()
    }
}
