package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.networking.JsonListResponse

/**
 * Response for the request of getting ride logs.
 */
class RideLogsResponse : JsonListResponse<RideLogSummary>()
