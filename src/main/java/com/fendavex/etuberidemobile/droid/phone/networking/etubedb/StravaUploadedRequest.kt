package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

/**
 * To mark the ride log as uploaded to Strava.
 * @param rideLogID The ride log ID.
 */
class StravaUploadedRequest(
    private val rideLogID: Int
) : ETubeDBRequest<NoResponse> {
    override val path = "/v1/ride_logs/$rideLogID/strava_uploaded"
    /**
     * PUT with no parameters marks the stored log identified in the path. No ride data is sent to
     * Strava here.
     */
    override val method = HttpMethod.Put
    override val parameters = emptyMap<String, Any>()
    override val requestType = RequestType.JSON
    override val responseType = ResponseType.NO_RESPONSE
    override val needsAuthorized = true
}
