/*
 * Describes an authorized GET of one bike's image, returned as an ObjectApiResponse wrapping a
 * String, with the wanted size sent as a query parameter.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

import io.ktor.http.HttpMethod

class MyBikeImageRequest(
    private val myBikeID: Int,
    private val size: MyBikeImageSize = MyBikeImageSize.THUMB
) : ETubeDBRequest<ObjectApiResponse<String>> {
    /**
     * For myBikeID 7 this gives /v1/my_bikes/7/image.
     */
    override val path: String
        get() = "/v1/my_bikes/$myBikeID/image"
    override val method: HttpMethod
        get() = HttpMethod.Get
    /**
     * The size is sent as text: the default THUMB gives size=300, and FULL gives size=1024.
     */
    override val parameters: Map<String, Any>
        get() = mapOf("size" to size.size.toString())
    override val requestType: RequestType
        get() = RequestType.KEY_VALUE
    override val responseType: ResponseType
        get() = ResponseType.OBJECT
    override val needsAuthorized: Boolean
        get() = true
}
