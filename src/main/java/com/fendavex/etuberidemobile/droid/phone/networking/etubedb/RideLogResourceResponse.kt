package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

/**
 * Response of RideLogResourceRequest.
 * @param url Where the requested ride log file can be downloaded.
 */
data class RideLogResourceResponse(val url: String) : JsonApiResponse
