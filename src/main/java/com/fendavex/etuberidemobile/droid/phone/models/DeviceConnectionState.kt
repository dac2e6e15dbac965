/*
 * Lists the stages of a device connection and maps each stage to a single connected flag.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class DeviceConnectionState {
    DISCONNECTED,
    PAIRING,
    CONNECTING,
    CONNECTED,
    DISCONNECTING;

    val isConnected: Boolean
        get() = when (this) {
            CONNECTED -> true
            DISCONNECTED -> false
            PAIRING -> false
            CONNECTING -> false
            DISCONNECTING -> false
        }
}
