/*
 * Describes a GET of /v1/countries that returns a JSON list of Country items, optionally narrowed
 * by a country name given at construction, and needs no user authorization.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

import io.ktor.http.HttpMethod

class CountriesRequest(private val countryName: String? = null) : ETubeDBRequest<CountriesResponse> {
    override val method: HttpMethod
        get() = HttpMethod.Get

    override val parameters: Map<String, Any>
        get() {
            // A null name yields an empty map, so no country parameter is sent;
            // CountriesRequest("Japan") yields {country=Japan}.
            return countryName?.let { mapOf("country" to it) } ?: run { mapOf() }
        }
    override val path: String
        get() = "/v1/countries"
    override val requestType: RequestType
        get() = RequestType.KEY_VALUE
    override val responseType: ResponseType
        get() = ResponseType.JSON
    override val needsAuthorized: Boolean
        get() = false
}
