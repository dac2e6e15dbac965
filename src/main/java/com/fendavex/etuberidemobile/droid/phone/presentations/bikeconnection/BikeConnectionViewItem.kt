/*
 * Holds one row of the bike connection list. Each row has a type plus optional bike, BLE device,
 * sensor and pairing data. Computed properties turn these into the title, images, date, distance
 * and status resources the row shows. Language and unit settings are read from SettingsUtil on
 * each access, except for the date formatter and unit image, which are fixed on first use.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MyBike
import com.fendavex.etuberidemobile.droid.phone.models.SensorSetting
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import com.fendavex.etuberidemobile.droid.phone.models.WirelessUnit
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import java.text.DateFormat

class BikeConnectionViewItem(
    val type: BikeConnectionViewType,
    var pairingState: V200BlePairingState? = null,
    val localBike: LocalBike? = null,
    var bleDevice: BleDevice? = null,
    val myBike: MyBike? = null,
    val sensorSetting: SensorSetting? = null,
    var sensorBatteryLevel: BatteryLevel? = null
) {
    var isDeleteMode: Boolean = false

    /**
     * Built once per item with the language locale that is current at first use, so later language
     * changes do not reach this item.
     */
    private val dateFormatter: DateFormat by lazy {
        DateFormat.getDateInstance(
            DateFormat.MEDIUM,
            SettingsUtil.getLanguage().locale
        )
    }

    /**
     * Computed once. Only WIRELESS_UNIT rows with a local bike get an image, chosen by the unit
     * type matched to the production serial number; every other case yields null.
     */
    val unitImageResId: Int? by lazy {
        when (type) {
            BikeConnectionViewType.WIRELESS_UNIT -> {
                localBike
                    ?.let { WirelessUnit.fromProductionSerialNumber(it.productionSerialNo) }?.resourceId
            }

            else -> null
        }
    }

    val title: String? get() = when (type) {
        // Falls back from the stored unit name to the BLE device name, then to its address.
        BikeConnectionViewType.WIRELESS_UNIT -> localBike?.wirelessUnitName ?: bleDevice?.name ?: bleDevice?.address
        BikeConnectionViewType.MY_BIKE -> myBike?.nickname
        BikeConnectionViewType.SENSOR -> sensorSetting?.name
        BikeConnectionViewType.ADD_SENSOR -> null
    }

    val lastConnectionDateString: String
        get() {
            // Returns an empty string when there is no local bike or no recorded connection date.
            return localBike
                ?.lastConnectionDate
                ?.let { dateFormatter.format(it) } ?: ""
        }

    val totalDistance: String? get() = when {
        // Throws when localBike is null, even if myBike is set. With both present, the kilometers
        // are converted to the user's unit and shown with grouping and one decimal; for example,
        // 1234.56 km with km selected becomes "1,234.6" in an English locale.
        localBike == null -> throw IllegalArgumentException()
        myBike != null -> {
            String.format(
                SettingsUtil.getLanguage().locale,
                "%,.1f",
                DistanceUnit.KM.convertExactly(SettingsUtil.getUnit(), myBike.totalDrivingKilometers)
            )
        }
        else -> null
    }

    /**
     * Null or unlisted states fall back to the not-searching icon.
     */
    val pairingStateImageRes get() = when (pairingState) {
        V200BlePairingState.NOT_SEARCHING -> R.drawable.ic_connection_status_not_searching
        V200BlePairingState.SEARCHING -> R.drawable.ic_connection_status_searching
        V200BlePairingState.DISCOVERED -> R.drawable.ic_connection_status_discovered
        V200BlePairingState.CONNECTING -> R.drawable.ic_connection_status_connecting
        V200BlePairingState.CONNECTED -> R.drawable.ic_connection_status_connected
        else -> R.drawable.ic_connection_status_not_searching
    }
    val pairingStateStringRes get() = when (pairingState) {
        // A null pairing state reads as disconnected rather than not searching.
        null -> R.string.item_ble_state_disconnected
        V200BlePairingState.NOT_SEARCHING -> R.string.item_tap_to_search
        V200BlePairingState.SEARCHING -> R.string.sensor_add_header
        V200BlePairingState.DISCOVERED -> R.string.item_sensor_register
        V200BlePairingState.CONNECTING -> R.string.item_ble_state_connecting
        V200BlePairingState.CONNECTED -> R.string.item_ble_state_connected
    }

    val canSensorSetting: Boolean
        get() = (pairingState == V200BlePairingState.CONNECTED && bleDevice != null)

    val isBikeImageLoading: Boolean
        get() = myBike != null && !myBike.isBikeImageLoaded

    val thumbnailUrl: String?
        get() = myBike?.myBikeImage?.thumbnailUrl

    // Items match when they share the same bike id or the same BLE address
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BikeConnectionViewItem) return false
        // A bike match requires this item to have a bike; an address match requires a non-null
        // address on both sides.
        if (myBike != null && myBike.myBikeId == other.myBike?.myBikeId) return true
        val address = bleDevice?.address
        if (address != null && address == other.bleDevice?.address) return true
        return false
    }

}
