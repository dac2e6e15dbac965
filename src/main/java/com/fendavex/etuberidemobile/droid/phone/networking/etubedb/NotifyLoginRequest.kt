/*
 * Describes an authorized POST to /v1/users/notify_login with no parameters and NO_RESPONSE as its
 * response type.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.NoResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

import io.ktor.http.HttpMethod

//ログインを通知
class NotifyLoginRequest : ETubeDBRequest<NoResponse> {
    override val path: String
        get() = "/v1/users/notify_login"

    override val method: HttpMethod
        get() = HttpMethod.Post

    override val parameters: Map<String, Any>
        get() = mapOf()
    override val requestType: RequestType
        get() = RequestType.KEY_VALUE
    override val responseType: ResponseType
        get() = ResponseType.NO_RESPONSE
    /**
     * Needs a signed-in user, since the inherited headers getter puts that user's access key in
     * the Authorization header.
     */
    override val needsAuthorized: Boolean
        get() = true
}
