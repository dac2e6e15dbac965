/*
 * Marker type for the messages passed to FitFileEncoder.encode.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

interface FitMessage {
}
