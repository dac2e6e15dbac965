package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.google.gson.annotations.SerializedName
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

/**
 * Gson maps firstname and lastname onto the camel-case fields below.
 */
class StravaAthleteResponse(
    @SerializedName("firstname")
    val firstName: String,
    @SerializedName("lastname")
    val lastName: String
) : JsonApiResponse
