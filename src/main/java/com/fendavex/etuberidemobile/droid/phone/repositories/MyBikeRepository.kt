/*
 * Contract for a cached bike list: reloading it, fetching thumbnails, matching a local bike to one
 * entry, and clearing.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MyBike

interface MyBikeRepository {
    val bikes: List<MyBike>
    suspend fun reload(): Boolean
    suspend fun loadMyBikeImages(targets: List<MyBike>)
    fun findUniqueBike(localBike: LocalBike): MyBike?
    fun clear()
}
