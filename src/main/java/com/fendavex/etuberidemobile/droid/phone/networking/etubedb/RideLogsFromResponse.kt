package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

/**
 * Response for the request of getting ride logs.
 * @param next The next request parameter.
 * @param rideLogs The ride log summary.
 */
data class RideLogsFromResponse(val next: Int?, val rideLogs: List<RideLogSummary>): JsonApiResponse
