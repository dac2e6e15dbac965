/*
 * Country name, country ID and login permission, each readable and writable.
 */
package com.fendavex.etuberidemobile.droid.phone.models

interface CountryRepository {
    var countryName: String?
    var canLoginGigya: Boolean
    var countryID: Int?
}
