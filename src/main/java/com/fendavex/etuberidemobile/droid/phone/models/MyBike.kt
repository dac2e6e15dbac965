/*
 * Holds a bike's identifiers and mileage and fetches its thumbnail URL through the API client on
 * demand. fetchThumbnailUrl stores the result in myBikeImage, which isBikeImageLoaded reads; an
 * image older than one hour counts as absent in both places. A failed call still stores an image
 * whose URL is null.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.ObjectApiResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.MyBikeImageRequest
import java.io.Serializable

/**
 * Represents a bike
 */

data class MyBike(
    val myBikeId: Int?,
    val nickname: String?,
    val dcasSerialNo: String?,
    val productionSerialNo: String?,
    val totalDrivingKilometers: Double
): Serializable {
    var myBikeImage: MyBikeImage? = null
        private set

    suspend fun fetchThumbnailUrl() {
        val image = myBikeImage

        // Returns early for a bike with no id or an image under an hour old; an expired image is
        // replaced.
        if (myBikeId == null || (image != null && !image.isExpired)) {
            return
        }
        // Clears the old image first, so isBikeImageLoaded returns false while the call is
        // running.
        myBikeImage = null
        val request = MyBikeImageRequest(myBikeId)
        val result: ApiResult<ObjectApiResponse<String>> = APIClient.call(request)
        myBikeImage = MyBikeImage(
            if (result.isSuccess) result.value?.value else null
        )
    }

    val isBikeImageLoaded: Boolean get() {
        val existingImage = myBikeImage ?: return false
        return !existingImage.isExpired
    }

    companion object {
        /**
         * Because the id is null, fetchThumbnailUrl never calls the API for this bike.
         */
        fun makeUnselectedMyBike() = MyBike(
            null,
            null,
            null,
            null,
            0.0
        )
    }
}
