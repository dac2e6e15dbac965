package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

/**
 * Response of CountryCodeRequest: the country code the server derives for this device, or null.
 */
data class CountryCodeResponse(val countryCode: String?) : JsonApiResponse
