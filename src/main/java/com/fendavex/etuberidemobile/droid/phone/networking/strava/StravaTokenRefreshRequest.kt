/*
 * Describes the token refresh: a POST to the same token path as the authorization-code exchange,
 * sending client id, secret and stored refresh token as key-value parameters, answered by JSON
 * parsed into StravaTokenRefreshResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

class StravaTokenRefreshRequest(
    private val clientID: Int,
    private val clientSecret: String,
    private val refreshToken: String
) : ApiRequest<StravaTokenRefreshResponse> {
    override val path = "/api/v3/oauth/token"

    override val method = HttpMethod.Post

    /**
     * grant_type refresh_token is what sets this apart from StravaAuthenticationRequest; the other
     * parameters match, except that code gives way to refresh_token.
     */
    override val parameters =
        mapOf(
            "client_id" to clientID,
            "client_secret" to clientSecret,
            "grant_type" to "refresh_token",
            "refresh_token" to refreshToken
        )

    override val baseUrlType = BaseURLType.STRAVA

    override val requestType = RequestType.KEY_VALUE

    override val responseType = ResponseType.JSON

    override val headers = mapOf<String, String>()
}
