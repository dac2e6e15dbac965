/*
 * Receives a pairing task's outcome for a device, either success or failure.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import androidx.annotation.NonNull;

public interface PairingCallback {
    void onPairingSucceeded(@NonNull BleDevice bleDevice);
    void onPairingFailed(@NonNull BleDevice bleDevice);
}
