/*
 * Supplies the defaults shared by Mapbox API requests: no extra headers, key-value request
 * encoding and JSON responses. It also provides an access token that subclasses put into their
 * parameters.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.networking.ApiRequest
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.RequestType
import com.fendavex.etuberidemobile.droid.phone.networking.ResponseType

abstract class MapBoxApiRequest<T : JsonApiResponse> : ApiRequest<T> {
    override val headers: Map<String, String> = mapOf()
    override val requestType: RequestType = RequestType.KEY_VALUE
    override val responseType: ResponseType = ResponseType.JSON
    /**
     * Read from the app's string resources on every access rather than cached.
     */
    protected val accessToken: String
        get() = ETubeRideApplication.instance.getString(R.string.mapbox_access_token)
}
