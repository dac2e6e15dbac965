package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeResponse

// Sends the forward geocode request through APIClient and maps the body to an ApiResult.
suspend fun fetchPlaceLocationResult(apiRequest: ForwardGeocodeRequest): ApiResult<*> = with(APIClient) {
    APIClient.call(apiRequest)
}
