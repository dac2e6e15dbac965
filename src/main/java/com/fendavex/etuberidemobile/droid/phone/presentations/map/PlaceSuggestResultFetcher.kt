/*
 * Sends the forward-geocode request held in a shared reference and hands back APIClient's result
 * to the suspending caller.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeResponse
import kotlin.jvm.internal.Ref

internal class PlaceSuggestResultFetcher(private val requestRef: Ref.ObjectRef<ForwardGeocodeRequest>) {
    suspend fun fetch(): ApiResult<ForwardGeocodeResponse> {
        // The reference is read only when fetch runs, so a request stored into it after
        // construction is the one sent.
        return APIClient.call(requestRef.element)
    }
}
