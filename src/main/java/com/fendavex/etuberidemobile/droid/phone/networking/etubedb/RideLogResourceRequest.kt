package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import com.fendavex.etuberidemobile.droid.phone.networking.RideLogFileType
import io.ktor.http.HttpMethod

/**
 * To get the resource of the ride log for the given file type.
 * @param rideLogID The ride log ID.
 * @param rideLogFileType The ride log file type.
 */
class RideLogResourceRequest(
    private val rideLogID: Int,
    private val rideLogFileType: RideLogFileType
) : ETubeDBRequest<RideLogResourceResponse> {
    /**
     * The ID goes in the path, while the file type is sent as the "rideFileType" parameter.
     */
    override val path = "/v1/ride_logs/$rideLogID/resource"
    override val method = HttpMethod.Get
    /**
     * Sends the enum's value field, not its constant name.
     */
    override val parameters = mapOf("rideFileType" to rideLogFileType.value)
    override val requestType = RequestType.KEY_VALUE
    override val responseType = ResponseType.JSON
    override val needsAuthorized = true
}
