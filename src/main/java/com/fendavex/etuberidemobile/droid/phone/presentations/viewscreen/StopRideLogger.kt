/*
 * Stops the ride logger from a suspend context, calling RideLogger.stop with false.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.models.RideLogger

private suspend fun stopRideLogger() { RideLogger.stop(false) }
