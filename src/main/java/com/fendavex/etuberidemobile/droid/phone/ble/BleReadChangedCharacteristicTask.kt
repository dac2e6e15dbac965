/*
 * Handles one changed characteristic value from a connected GATT device: run picks a branch by the
 * characteristic's UUID, parses the raw bytes into a model where a parser is used, and forwards
 * the result to the accessor callback, adding the device address for external sensors and
 * maintenance data. Live pedaling data takes a detour: the task registers itself as listener on
 * the pedaling monitor service, hands it the bytes, and relays whatever updatePedalingMonitor
 * receives back to the same callback. The gatt provider is read at the start and again at the end,
 * so with no gatt available at the start nothing is dispatched and null is returned.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.fendavex.etuberidemobile.droid.phone.ble.models.BatteryBleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CyclingPowerCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.CyclingSpeedAndCadenceCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.LivePedalingCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.PedalingMonitorService
import com.fendavex.etuberidemobile.droid.phone.ble.models.PedalingMonitorServiceListener
import com.fendavex.etuberidemobile.droid.phone.ble.models.PioneerMaintenanceCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBicycleInformationCharacteristic
import com.fendavex.etuberidemobile.droid.phone.models.PedalingMonitor

/**
 * Every branch reads the value given at construction, never characteristic.value, so the bytes
 * handled are the ones captured when the task was built. pedalingMonitorService may be null, and
 * then live pedaling values are dropped.
 */
internal class BleReadChangedCharacteristicTask(
    private val gattProvider: BluetoothGattProvider,
    private val characteristic: BluetoothGattCharacteristic,
    private val value: ByteArray,
    private val callback: BluetoothLeAccessorCallback,
    private val bleType: BleType,
    private var pedalingMonitorService: PedalingMonitorService?
) : BleTask, PedalingMonitorServiceListener {

    /**
     * Returns null when the provider has no gatt, or when a power measurement is skipped for a
     * device that has live pedaling. Otherwise it returns the provider's gatt as read after
     * dispatch, which can also be null.
     */
    override fun run(): BluetoothGatt? {
        val gatt = gattProvider.get() ?: return null
        // A characteristic UUID that matches no branch falls through without any callback.
        when (characteristic.uuid) {
            BatteryBleCharacteristic.BATTERY_LEVEL.uuid -> {
                // The bike's level goes out without an address, while power and cadence sensors
                // are keyed by device address so several sensors stay apart. Any other BleType
                // ignores the level.
                when (bleType) {
                    BleType.FENDAVEX_BIKE -> {
                        callback.updateBatteryLevel(BatteryLevel(value))
                    }
                    BleType.CYCLING_POWER, BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                        callback.updateBatteryLevelFromSensor(
                            gatt.device.address,
                            BatteryLevel(value)
                        )
                    }
                    else -> {
                    }
                }
            }

            FendavexBicycleInformationCharacteristic.FEATURE.uuid -> {
                val fendavexBicycleFeatureData = FendavexBicycleFeatureData(value)
                callback.updateFendavexBicycleFeature(fendavexBicycleFeatureData)
            }

            FendavexBicycleInformationCharacteristic.PERIODIC_INFORMATION.uuid -> {
                val periodicInfo = PeriodicInformationData(value)
                // Only the single information type carried by this value is forwarded. Types not
                // listed here match no branch, because the when has no else, and are ignored.
                when (periodicInfo.informationType) {
                    // Di2 gears
                    PeriodicInformationData.INFORMATION_TYPE_DI2_GEARS -> {
                        callback.updateDi2Gears(periodicInfo.di2GearsData)
                    }
                    // STEPS status
                    PeriodicInformationData.INFORMATION_TYPE_STEPS_STATUS -> {
                        callback.updateStepsStatus(periodicInfo.stepsStatusData)
                    }
                    // STEPS traveling information 1
                    PeriodicInformationData.INFORMATION_TYPE_STEPS_TRAVELING_INFORMATION1 -> {
                        callback.updateStepsTravelingInformation1(periodicInfo.stepsTravelingInformation1Data)
                    }
                    // STEPS traveling information 2
                    PeriodicInformationData.INFORMATION_TYPE_STEPS_TRAVELING_INFORMATION2 -> {
                        callback.updateStepsTravelingInformation2(periodicInfo.stepsTravelingInformation2Data)
                    }
                    // STEPS assist profile name
                    PeriodicInformationData.INFORMATION_TYPE_STEPS_ASSIST_PROFILE_NAME -> {
                        callback.updateStepsAssistProfileName(periodicInfo.stepsAssistProfileName)
                    }

                    // Wireless switch information
                    PeriodicInformationData.INFORMATION_TYPE_WIRELESS_SWITCH_INFORMATION -> {
                        callback.updateWirelessSwitchInformation(periodicInfo.wirelessSwitchInformation)
                    }
                }
            }

            FendavexBicycleInformationCharacteristic.INSTANTANEOUS_INFORMATION.uuid -> {
                val instantaneousInfo = InstantaneousInformationData(value)
                // As with periodic information, an alert type other than these two produces no
                // callback.
                when (instantaneousInfo.alertType) {
                    // Alert
                    InstantaneousInformationData.ALERT_TYPE_INSTANTANEOUS_ALERT -> {
                        callback.updateInstantaneousAlert(instantaneousInfo.instantaneousAlertData)
                    }
                    // Switch state
                    InstantaneousInformationData.ALERT_TYPE_SWITCH_STATE -> {
                        callback.updateSwitchState(instantaneousInfo.switchStateData)
                    }
                }
            }
            CyclingSpeedAndCadenceCharacteristic.CSC_MEASUREMENT.uuid -> {
                // A null result from the parser skips the callback entirely.
                CscMeasurement.fromCharacteristicValue(value)?.let { cscMeasurement ->
                    callback.updateCyclingSpeedAndCadenceMeasure(
                        gatt.device.address,
                        cscMeasurement
                    )
                }
            }
            FendavexBicycleInformationCharacteristic.DFLY_CH_SWITCH_INFORMATION.uuid -> {
                callback.updateDFlyCHSwitchInformationData(DFlyCHSwitchInformationData(value))
            }
            CyclingPowerCharacteristic.CP_MEASUREMENT.uuid -> {
                // Searches every characteristic of every service discovered on this gatt, not only
                // the cycling power service, for the live pedaling UUID.
                val containsLivePedaling = gatt.services.flatMap { s ->
                    s.characteristics.toList()
                }.any { ch ->
                    ch.uuid == LivePedalingCharacteristic.LIVE_PEDALING.uuid
                }
                // Devices offering live pedaling are not reported through the power measurement
                if (containsLivePedaling) {
                    // This early return differs from the normal path, which fetches the gatt from
                    // the provider again.
                    return null
                }
                CPMeasurement.fromCharacteristicValue(value)?.let { cpMeasurement ->
                    callback.updateCyclingPowerMeasure(gatt.device.address, cpMeasurement)
                }
            }
            LivePedalingCharacteristic.LIVE_PEDALING.uuid -> {
                // The listener is set again before each update, so that results the service passes
                // to its listener reach updatePedalingMonitor of this task.
                pedalingMonitorService?.listener = this
                pedalingMonitorService?.onUpdatePedalingMonitor(value)
            }
            // Maintenance bytes are forwarded unparsed, together with the device address.
            PioneerMaintenanceCharacteristic.MAINTENANCE_CONTROL_POINT.uuid -> {
                callback.updateMaintenanceControlPoint(gatt.device.address, value)
            }
            PioneerMaintenanceCharacteristic.MAINTENANCE_DATA_NOTIFIER.uuid -> {
                callback.updateMaintenanceDataNotifier(gatt.device.address, value)
            }
        }
        return gattProvider.get()
    }

    /**
     * Left empty, so cancelling this task does nothing.
     */
    override fun onCancel() {
    }

    /**
     * Invoked through the pedaling monitor service's listener. The address here comes from the
     * service, not from the gatt, and both values are passed to the callback unchanged.
     */
    override fun updatePedalingMonitor(address: String, pedalingMonitor: PedalingMonitor) {
        callback.updatePedalingMonitor(address, pedalingMonitor)
    }
}
