/*
 * Sends a reverse-geocode request through APIClient.call and returns its ApiResult; the request is
 * read from the Ref.ObjectRef holder's element at call time, not when the holder was made.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeResponse


import kotlin.jvm.internal.Ref

internal suspend fun fetchAddressResult(request: Ref.ObjectRef<ReverseGeocodeRequest>): ApiResult<ReverseGeocodeResponse> {
    return APIClient.call(request.element)
}
