/*
 * Holds one upload's status as parsed from JSON; activityID, externalID and error are nullable, so
 * callers must handle null for each.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.google.gson.annotations.SerializedName
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

class StravaFileUploadStatusResponse(
    val id: Long,
    @SerializedName("id_str")
    val stringID: String,
    @SerializedName("activity_id")
    val activityID: Long?,
    @SerializedName("external_id")
    val externalID: String?,
    val status: String,
    val error: String?
) : JsonApiResponse
