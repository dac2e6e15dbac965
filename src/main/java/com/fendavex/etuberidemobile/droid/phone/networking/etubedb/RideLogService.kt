package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The caller passes the full Authorization header value on each call. Paths have no leading slash,
 * so Retrofit resolves them against the base URL. Null parts are left out of the request.
 */
interface RideLogService {

    @Multipart
    @POST("v1/ride_logs")
    suspend fun registerRideLog(
        @Header("Authorization") authorization: String,
        @Part fitFile: MultipartBody.Part,
        @Part rideLongitudeLatitudeTextFile: MultipartBody.Part,
        @Part v2MapImage: MultipartBody.Part?,
        @Part("myBikeID") myBikeID: RequestBody?,
        @Part("fitFileName") fitFileName: RequestBody,
        @Part("rideDate") rideDate: RequestBody,
        @Part("startAddress") startAddress: RequestBody?,
        @Part("endAddress") endAddress: RequestBody?,
        @Part("rideTime") rideTime: RequestBody,
        @Part("rideDistance") rideDistance: RequestBody,
        @Part("averageCadence") averageCadence: RequestBody?,
        @Part("maxCadence") maxCadence: RequestBody?,
        @Part("averageSpeed") averageSpeed: RequestBody?,
        @Part("maxSpeed") maxSpeed: RequestBody?,
        @Part("option") option: RequestBody?
    ): RegisterRideLogResponse

    @Multipart
    @POST("v2/ride_logs/{rideLogId}/image")
    suspend fun registerMapImage(
        @Header("Authorization") authorization: String,
        @Path("rideLogId") rideLogId: Int,
        @Part mapImage: MultipartBody.Part
    )

}
