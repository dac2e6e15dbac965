/*
 * Declares a Retrofit multipart POST that uploads an activity file to the uploads endpoint,
 * sending the Authorization header and metadata form parts, and returns the reply parsed as
 * StravaUploadResponse.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.strava

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface StravaService {
    /**
     * The authorization string is sent exactly as passed, so the caller builds the whole header
     * value; a null externalID leaves that part out.
     */
    @Multipart
    @POST("/api/v3/uploads")
    suspend fun uploadStrava(
        @Header("Authorization")
        authorization: String,
        @Part
        file: MultipartBody.Part,
        @Part("activity_type")
        activityType: RequestBody,
        @Part("name")
        name: RequestBody,
        @Part("description")
        description: RequestBody,
        @Part("trainer")
        trainer: RequestBody,
        @Part("commute")
        commute: RequestBody,
        @Part("data_type")
        dataType: RequestBody,
        @Part("external_id")
        externalID: RequestBody?
    ): StravaUploadResponse
}
