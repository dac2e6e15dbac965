/*
 * Checks the order kept by the local bike registry. Bikes come out newest first, an update changes
 * a bike in place, and a new LocalBikeRepositoryImpl reads back the same list.
 */
package com.fendavex.etuberidemobile.droid.phone.repository

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.UnitSerialNumber
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The local bike registry keeps its order through insert, update and delete, also after a restart. */
@RunWith(RobolectricTestRunner::class)
class LocalBikeRepositoryTest {

    private fun bike(address: String) = LocalBike("EW-WU111", address, null, null, 0, 0, Date(0))

    @Test
    fun newestBikeComesFirstAndUpdatesKeepThePlace() {
        val application = ETubeRideApplication.instance
        val repository = application.bikeRepository
        repository.insert(bike("AA:AA:AA:AA:AA:01"))
        repository.insert(bike("AA:AA:AA:AA:AA:02"))
        repository.insert(bike("AA:AA:AA:AA:AA:03"))

        repository.update("AA:AA:AA:AA:AA:02", UnitSerialNumber("DC1", "PS1"))
        // After the inserts the order is 03, 02, 01, and the update keeps 02 second. Deleting the
        // first bike removes 03 and leaves 02, 01.
        repository.delete(repository.getLocalBikes().first())

        // A new instance reads from storage, so these asserts check the stored order and the
        // stored serial.
        val reloaded = LocalBikeRepositoryImpl(application).getLocalBikes()
        assertEquals(listOf("AA:AA:AA:AA:AA:02", "AA:AA:AA:AA:AA:01"), reloaded.map { it.address })
        assertEquals("DC1", reloaded[0].dcasSerialNo)
    }
}
