/*
 * Describes an authorized GET of /v2/ride_my_bikes with no parameters, whose JSON list body maps
 * to MyBikeResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

import io.ktor.http.HttpMethod

class MyBikeRequest : ETubeDBRequest<MyBikeResponse> {
    override val method: HttpMethod
        get() = HttpMethod.Get
    override val parameters: Map<String, Any>
        get() = mapOf()
    override val path: String
        get() = "/v2/ride_my_bikes"
    override val requestType: RequestType
        get() = RequestType.KEY_VALUE
    override val responseType: ResponseType
        get() = ResponseType.JSON
    /**
     * True makes the inherited headers getter attach the signed-in user's access key as a Bearer
     * token.
     */
    override val needsAuthorized: Boolean
        get() = true
}
