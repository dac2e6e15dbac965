/*
 * Distinguishes three sensor conflicts: several sensors connecting, several sensors connected, or
 * the same sensor connected.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class SensorConflictError {
    CONNECTING_MULTIPLE_SENSOR,
    CONNECTED_MULTIPLE_SENSOR,
    CONNECTED_SAME_SENSOR
}
