package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType

class StravaApiRepository {
    private val baseUrl = "${BaseURLType.STRAVA.baseURL}/oauth/authorize"
    val clientID: Int = 0
    val clientSecret: String = "YOUR_STRAVA_CLIENT_SECRET"
    val scheme: String = "e-tube-ride"
    private val redirectHost: String = "strava"
    private val scope: String = "activity:write"

    private val parameters: Map<String, Any> = mapOf(
        "client_id" to clientID,
        "response_type" to "code",
        "redirect_uri" to "$scheme://$redirectHost",
        "approval_prompt" to "force",
        "scope" to scope
    )


    val authUrl: String
        get() {
            // Each key and value passes through APIClient.utf with the Strava encoding before the
            // pairs are joined with &. The map keeps insertion order, so the parameters appear in
            // the order listed.
            val parameterString = parameters.map { entry ->
                "${APIClient.utf(entry.key, BaseURLType.STRAVA.encoding)}=${APIClient.utf(entry.value.toString(), BaseURLType.STRAVA.encoding)}"
            }.joinToString("&")
            return "$baseUrl?$parameterString"
        }

}
