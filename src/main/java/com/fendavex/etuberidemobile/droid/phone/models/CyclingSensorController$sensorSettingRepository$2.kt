package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepository

/**
 * Returns the application-wide repository rather than creating one, so callers share it.
 */
internal object SensorRepositoryProvider : Function0<SensorRepository> {
    override fun invoke(): SensorRepository {
        return ETubeRideApplication.instance.sensorRepository
    }
}
