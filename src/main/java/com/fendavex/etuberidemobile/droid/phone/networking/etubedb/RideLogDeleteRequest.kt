package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

/**
 * To delete the ride logs.
 * @param ids The ride log IDs to be deleted.
 */
class RideLogDeleteRequest(private val ids: List<Int>) : ETubeDBRequest<NoResponse> {
    /**
     * POST with the IDs in a JSON body, so one call can delete several logs; nothing here rejects
     * an empty list.
     */
    override val path = "/v2/ride_logs/delete"
    override val method = HttpMethod.Post
    override val parameters = mapOf("ids" to ids)
    override val requestType = RequestType.JSON
    override val responseType = ResponseType.NO_RESPONSE
    override val needsAuthorized = true
}
