package com.fendavex.etuberidemobile.droid.phone.models

/**
 * V200 BLE pairing state
 */
enum class V200BlePairingState {
    /**
     * Declared in sequence from idle through discovery to an established connection.
     */
    NOT_SEARCHING,
    SEARCHING,
    DISCOVERED,
    CONNECTING,
    CONNECTED,
}
