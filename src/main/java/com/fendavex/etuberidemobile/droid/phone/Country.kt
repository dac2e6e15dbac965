/*
 * Models a country within a continent and hides its raw code behind a nullable accessor.
 */
package com.fendavex.etuberidemobile.droid.phone

data class Country(
    val id: Int,
    val continentID: Int,
    val country: String,
    private val countryCode: String,
    val canLoginGigya: Boolean,
) {
    companion object {
        private const val NO_APPLICABLE_COUNTRY_CODE = "N/A"
    }

    /**
     * The "N/A" marker maps to null, and any other code is returned unchanged.
     */
    val countryCodeOrNull: String?
        get() = countryCode.takeIf { this.countryCode != NO_APPLICABLE_COUNTRY_CODE }
}
