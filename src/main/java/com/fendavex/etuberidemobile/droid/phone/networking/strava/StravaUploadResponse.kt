/*
 * Holds the upload endpoint's JSON reply; its fields match StravaFileUploadStatusResponse, so the
 * id returned here can be passed to StravaFileUploadStatusRequest to poll.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import com.google.gson.annotations.SerializedName
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

class StravaUploadResponse(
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
