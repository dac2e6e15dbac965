/*
 * Describes the JSON POST login call to the ETubeDB service, which expects a UserLoginResponse
 * back. The nested Body holds the signed login fields, and the parameters getter rebuilds the map
 * from them on each read.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

import io.ktor.http.HttpMethod

class UserLoginRequest(private val requestBody: Body) :
    ETubeDBRequest<UserLoginResponse> {
    override val path: String
        get() = "/v1/users/login"
    override val method: HttpMethod = HttpMethod.Post
    override val parameters: Map<String, Any>
        get() = requestBody.toMap()
    override val requestType: RequestType
        get() = RequestType.JSON
    override val responseType: ResponseType
        get() = ResponseType.JSON
    override val needsAuthorized: Boolean
        get() = true

    data class Body(
        val uid: String,
        val uidSignature: String,
        val signatureTimestamp: Long,
        val terminalInfo: String,
        val countryID: Int
    ) {
        /**
         * The map mixes value types: signatureTimestamp is sent as a string while countryID stays
         * an Int. terminalInfo gets a suffix, so "pixel7" is sent as "pixel7_ride".
         */
        fun toMap() =
            mapOf(
                "uid" to uid,
                "uidSignature" to uidSignature,
                "signatureTimestamp" to signatureTimestamp.toString(),
                "terminalInfo" to "${terminalInfo}_ride",
                "countryID" to countryID
            )
    }
}
