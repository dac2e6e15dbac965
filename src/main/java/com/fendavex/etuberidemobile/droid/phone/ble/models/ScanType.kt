/*
 * Lists the kinds of scan a scan configuration reports.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

enum class ScanType {
    FENDAVEX_BIKE,
    SENSOR,
    AUTO
}
