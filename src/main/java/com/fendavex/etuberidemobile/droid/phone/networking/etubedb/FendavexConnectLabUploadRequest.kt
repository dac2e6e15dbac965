package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

/**
 * To upload the ride log to FENDAVEX Connect Lab.
 * @param rideLogId The ride log ID.
 */
class FendavexConnectLabUploadRequest(private val rideLogId: Int) : ETubeDBRequest<NoResponse> {
    /**
     * The log is identified only by the ID in the path. The parameter map is empty, so no file or
     * ride field is sent.
     */
    override val path = "/v2/ride_logs/$rideLogId/upload_to_connect_lab"
    override val method = HttpMethod.Post
    override val parameters = emptyMap<String, Any>()
    override val requestType = RequestType.JSON
    override val responseType = ResponseType.NO_RESPONSE
    override val needsAuthorized = true
}
