/*
 * Connection status with a numeric level: 1 when connected, 0 when disconnected.
 */
package com.fendavex.etuberidemobile.droid.phone.models

/**
 * BLE communication state.
 */
enum class BleCommunicationState(val level: Int) {
    CONNECTED(1),
    DISCONNECTED(0)
}
