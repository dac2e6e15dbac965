/*
 * Holds a FIT file id record as raw numbers; the secondary constructor accepts typed file type and
 * manufacturer enums and stores their rawValue.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

data class FileIdMessage(
    val type: Short, // FileType
    val manufacturer: Int, // Manufacturer
    val product: Int, // Product
    val timeCreated: Long,
) : FitMessage {
    constructor(type: FitFileType, manufacturer: FitManufacturer, product: Int, timeCreated: Long) :
            this(type.rawValue, manufacturer.rawValue, product, timeCreated)
}
