package com.fendavex.etuberidemobile.droid.phone.models

/**
 * Both fields are mutable and nullable; a null manufacturer name gives null from the stripping
 * getter.
 */
data class BleDeviceInformation(
        var serialNumberString: String? = null,
        var manufacturerNameString: String? = null) {

    /**
     * The manufacturerNameString value has null character.
     * The null character needs to be removed for UI display.
     * @return A string object formatted without null character on manufacturerNameString.
     */
    fun getManufacturerNameStringWithoutNullChar(): String? =
            manufacturerNameString?.replace("\u0000", "")
}
