package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

/**
 * @param from The position to get ride logs from.
 * If "from" is null, no "from" parameter is sent.
 */
class RideLogsFromRequest(val from: Int?): ETubeDBRequest<RideLogsFromResponse> {
    override val path = "/v2/ride_logs"
    override val method = HttpMethod.Get
    /**
     * A null "from" omits the key entirely rather than sending null. Pass
     * RideLogsFromResponse.next to get the following batch.
     */
    override val parameters = if (from != null) mapOf("from" to from) else emptyMap()
    override val requestType = RequestType.KEY_VALUE
    override val responseType = ResponseType.JSON
    override val needsAuthorized = true
}
