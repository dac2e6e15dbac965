/*
 * Holds the access and refresh tokens parsed from a refresh reply, mapping snake_case JSON keys to
 * camel-case properties.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.google.gson.annotations.SerializedName
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

class StravaTokenRefreshResponse(
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("access_token")
    val accessToken: String
) : JsonApiResponse
