package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsResponse

/**
 * Never throws: every failure comes back as ApiResult.failed carrying an HTTP-style status code.
 */
private suspend fun fetchDirectionsResult(request: DirectionsRequest): ApiResult<DirectionsResponse> {
    return APIClient.call(request)
}
