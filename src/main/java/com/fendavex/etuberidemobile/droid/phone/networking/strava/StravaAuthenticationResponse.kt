/*
 * Carries the token-exchange result read from JSON: the refresh token and the athlete's id and
 * names, with SerializedName mapping refresh_token, firstname and lastname.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.google.gson.annotations.SerializedName
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

class StravaAuthenticationResponse(
    @SerializedName("refresh_token")
    val refreshToken: String,
    val athlete: Athlete
) : JsonApiResponse {
    data class Athlete(
        val id: Int,
        @SerializedName("firstname")
        val firstName: String,
        @SerializedName("lastname")
        val lastName: String
    )
}
