/*
 * Describes an unauthorized GET of /v1/country_code with no parameters, whose JSON body is parsed
 * into CountryCodeResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

import io.ktor.http.HttpMethod

class CountryCodeRequest : ETubeDBRequest<CountryCodeResponse> {
    override val method: HttpMethod
        get() = HttpMethod.Get

    override val parameters: Map<String, Any>
        get() = mapOf()
    override val path: String
        get() = "/v1/country_code"
    override val requestType: RequestType
        get() = RequestType.KEY_VALUE
    override val responseType: ResponseType
        get() = ResponseType.JSON
    /**
     * Because this is false, the headers getter in ETubeDBRequest returns an empty map for this
     * request.
     */
    override val needsAuthorized: Boolean
        get() = false
}
