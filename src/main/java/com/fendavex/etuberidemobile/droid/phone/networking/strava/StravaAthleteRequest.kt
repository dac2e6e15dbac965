/*
 * Describes a GET to the athlete endpoint on the STRAVA base URL, passing the given access token
 * as a key-value parameter and expecting a JSON body parsed as StravaAthleteResponse; it adds no
 * headers.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

class StravaAthleteRequest(
    private val accessToken: String
) : ApiRequest<StravaAthleteResponse> {
    override val path = "/api/v3/athlete"

    override val method = HttpMethod.Get

    /**
     * The token travels as a parameter, not an Authorization header, since headers stays empty.
     */
    override val parameters: Map<String, Any> =
        mapOf(
            "access_token" to accessToken
        )

    override val baseUrlType = BaseURLType.STRAVA

    override val requestType = RequestType.KEY_VALUE

    override val responseType = ResponseType.JSON

    override val headers: Map<String, String> = mapOf()
}
