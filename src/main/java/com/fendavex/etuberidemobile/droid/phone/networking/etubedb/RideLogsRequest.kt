/*
 * Describes a GET of /v1/ride_logs, sent as key-value, decoded from JSON into RideLogsResponse and
 * requiring authorization.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

/**
 * To get ride logs.
 */
class RideLogsRequest : ETubeDBRequest<RideLogsResponse> {
    override val path = "/v1/ride_logs"
    override val method = HttpMethod.Get
    /**
     * Sends no parameters, so unlike RideLogsFromRequest there is no "from" position to page from.
     */
    override val parameters = emptyMap<String, Any>()
    override val requestType = RequestType.KEY_VALUE
    override val responseType = ResponseType.JSON
    override val needsAuthorized = true
}
