package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationRequest
import com.fendavex.etuberidemobile.droid.phone.networking.strava.StravaAuthenticationResponse
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.util.UUID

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
            // the order listed, then a new state that the redirect must bring back.
            val state = UUID.randomUUID().toString()
            SettingsUtil.setStravaAuthState(state)
            val parameterString = (parameters + ("state" to state)).map { entry ->
                with(APIClient) { "${entry.key.utf(BaseURLType.STRAVA.encoding)}=${entry.value.toString().utf(BaseURLType.STRAVA.encoding)}" }
            }.joinToString("&")
            return "$baseUrl?$parameterString"
        }

    /**
     * True only for the state of the last authUrl; that state is used up either way.
     */
    fun isIssuedState(state: String?): Boolean {
        val issued = SettingsUtil.getStravaAuthState()
        SettingsUtil.setStravaAuthState("")
        return issued.isNotEmpty() && state == issued
    }

    /**
     * Exchanges the authorization code from the Strava redirect for account data; null on failure.
     */
    suspend fun authenticate(code: String): StravaAuthenticationResponse? {
        val result = APIClient.call(StravaAuthenticationRequest(clientID, clientSecret, code))
        return if (result.isSuccess) result.value else null
    }

}
