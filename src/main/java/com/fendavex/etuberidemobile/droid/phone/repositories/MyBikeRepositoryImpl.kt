/*
 * Caches the bike list from APIClient, gated on the login state in UserRepository. findUniqueBike
 * only sees what the last reload stored.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MyBike
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.MyBikeRequest

class MyBikeRepositoryImpl(private val userRepository: UserRepository) : MyBikeRepository {
    override var bikes: List<MyBike> = emptyList()
        private set

    /**
     * A logged-out reload returns true with an empty list. A failed request also empties the list
     * but returns false.
     */
    override suspend fun reload(): Boolean {
        if (userRepository.user == null || !userRepository.isLoggedIn) {
            bikes = emptyList()
            return true
        }

        val result = APIClient.call(MyBikeRequest())
        if (result.isFailed) {
            bikes = ArrayList()
            return false
        }

        bikes = result.value
        return true
    }

    override suspend fun loadMyBikeImages(targets: List<MyBike>) {
        targets.forEach {
            it.fetchThumbnailUrl()
        }
    }

    /**
     * A bike is returned only when exactly one entry shares the serial. Zero or two matches yield
     * null.
     */
    override fun findUniqueBike(localBike: LocalBike): MyBike? {
        return if (bikes.filter { it.dcasSerialNo == localBike.dcasSerialNo }.size == 1) {
            bikes.first { it.dcasSerialNo == localBike.dcasSerialNo }
        } else {
            null
        }
    }

    override fun clear() {
        bikes = emptyList()
    }
}
