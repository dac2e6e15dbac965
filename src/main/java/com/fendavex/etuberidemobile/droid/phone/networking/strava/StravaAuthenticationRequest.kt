/*
 * Describes the authorization-code exchange: a POST to the token endpoint on the STRAVA base URL
 * with client id, secret and code as key-value parameters, answered by JSON parsed into
 * StravaAuthenticationResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

class StravaAuthenticationRequest(
    private val clientID: Int,
    private val clientSecret: String,
    val code: String
) : ApiRequest<StravaAuthenticationResponse> {
    override val path = "/api/v3/oauth/token"

    override val method = HttpMethod.Post

    /**
     * grant_type is fixed to authorization_code, so this class only serves the first exchange;
     * renewing uses StravaTokenRefreshRequest, which posts to the same path.
     */
    override val parameters =
        mapOf(
            "client_id" to clientID,
            "client_secret" to clientSecret,
            "code" to code,
            "grant_type" to "authorization_code"
        )

    override val baseUrlType = BaseURLType.STRAVA

    override val requestType = RequestType.KEY_VALUE

    override val responseType = ResponseType.JSON

    override val headers: Map<String, String> = mapOf()
}
