/*
 * Describes a GET that polls the state of one upload by id on the STRAVA base URL, with the access
 * token as a key-value parameter and a JSON reply parsed into StravaFileUploadStatusResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType
import io.ktor.http.HttpMethod

class StravaFileUploadStatusRequest(
    private val accessToken: String,
    private val id: Long
) : ApiRequest<StravaFileUploadStatusResponse> {

    /**
     * Unlike the sibling requests, these are getters recomputed on every read; with id 42 the path
     * is "/api/v3/uploads/42".
     */
    override val path: String
        get() = "/api/v3/uploads/$id"

    override val method: HttpMethod
        get() = HttpMethod.Get

    override val parameters: Map<String, Any>
        get() = mapOf("access_token" to accessToken)

    override val baseUrlType: BaseURLType
        get() = BaseURLType.STRAVA

    override val requestType: RequestType
        get() = RequestType.KEY_VALUE

    override val responseType: ResponseType
        get() = ResponseType.JSON

    override val headers: Map<String, String> = mapOf()
}
