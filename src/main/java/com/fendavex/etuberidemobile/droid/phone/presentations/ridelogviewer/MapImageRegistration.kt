/*
 * Builds a new Retrofit client for the E_TUBE_DB base URL on each call and sends the map image
 * part with the authorization and ride log ID to the ride log service's registerMapImage.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogService
import okhttp3.MultipartBody
import retrofit2.Retrofit

/**
 * マップ画像をDBに登録し、登録に成功したかを返します
 */
internal suspend fun isMapImageRegistered(
    authorization: String,
    rideLogId: Int,
    mapImagePart: MultipartBody.Part
): Boolean {
    // Any Throwable thrown while building the client or calling the service gives false, and
    // normal completion gives true.
    return try {
        val retrofit2 = Retrofit.Builder()
            .baseUrl(BaseURLType.E_TUBE_DB.baseURL)
            .build()

        val service = retrofit2.create(RideLogService::class.java)
        service.registerMapImage(
            authorization,
            rideLogId,
            mapImagePart
        )
        true
    } catch (t: Throwable) {
        false
    }
}
