/*
 * Describes an authorized PUT to one ride log that sends the chosen bike ID as a JSON body and
 * expects no response body.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

import io.ktor.http.HttpMethod

//マイバイクを紐づける（ride_logs）
class MyBikeSwitchRequest(
    private val rideLogID: Int,
    private val myBikeID: Int?,
) : ETubeDBRequest<NoResponse> {
    override val path: String
        get() = "/v1/ride_logs/$rideLogID"

    override val method: HttpMethod
        get() = HttpMethod.Put

    /**
     * The map is typed Any? so a null myBikeID stays as an explicit entry rather than being left
     * out, unlike CountriesRequest, which drops its key when the value is null.
     */
    override val parameters: Map<String, Any?>
        get() = mapOf(
            "myBikeID" to myBikeID
        )
    override val requestType: RequestType
        get() = RequestType.JSON
    override val responseType: ResponseType
        get() = ResponseType.NO_RESPONSE
    override val needsAuthorized: Boolean
        get() = true
}
