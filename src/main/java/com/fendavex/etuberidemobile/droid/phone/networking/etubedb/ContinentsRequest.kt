/*
 * Describes a GET of /v1/continents on the E_TUBE_DB base URL, with no parameters, whose JSON list
 * body maps to ContinentsResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

import io.ktor.http.HttpMethod

class ContinentsRequest : ETubeDBRequest<ContinentsResponse> {
    override val method: HttpMethod
        get() = HttpMethod.Get
    override val parameters: Map<String, Any>
        get() = mapOf()
    override val path: String
        get() = "/v1/continents"
    override val requestType: RequestType
        get() = RequestType.KEY_VALUE
    override val responseType: ResponseType
        get() = ResponseType.JSON
    /**
     * False keeps the inherited headers getter from adding an Authorization header, so this call
     * goes out without the user's access key.
     */
    override val needsAuthorized: Boolean
        get() = false
}
