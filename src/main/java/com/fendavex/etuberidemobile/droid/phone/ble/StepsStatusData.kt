/*
 * Decodes a status byte array into error codes, maintenance alert, start mode, light, forced eco
 * and shifting advice. Longer payloads also carry the nominal capacity, a maintenance alert date,
 * the running state and an assist profile. The companion's invoke operator lets callers write
 * StepsStatusData(bytes), and its constants name the values the fields are compared with, mostly
 * 0xFF for no information. maintenanceAlertDate turns the three date fields back into a text date.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName.ProfileNo
import java.util.Locale

/**
 * The defaulted fields keep their defaults when a short payload is decoded.
 */
data class StepsStatusData(
    val errorWarningCode: Int,
    val errorID1: Int,
    val errorID2: Int,
    val maintenanceAlert: Int,
    val startMode: Int,
    val lightStatus: Int,
    val forcedEco: Int,
    val shiftingAdvice: Int,
    val nominalCapacity: Int = 0,
    val dateOfMaintenanceAlertYearSetting: Int = DATE_OF_MAINTENANCE_ALERT_YEAR_SETTING_VALUE_NO_INFORMATION,
    val dateOfMaintenanceAlertMonthSetting: Int = DATE_OF_MAINTENANCE_ALERT_MONTH_SETTING_VALUE_NO_INFORMATION,
    val dateOfMaintenanceAlertDaySetting: Int = DATE_OF_MAINTENANCE_ALERT_DAY_SETTING_VALUE_NO_INFORMATION,
    val runningState: Int = 0xFF,
    val currentAssistProfileNumber: ProfileNo = ProfileNo.NO_INFORMATION,
) {
    companion object {
        const val START_MODE_VALUE_OFF = 0x00
        const val START_MODE_VALUE_NO_INFORMATION = 0xFF
        const val ERROR_WARNING_CODE_VALUE_ERROR = 69
        const val ERROR_WARNING_CODE_VALUE_WARNING = 87
        const val ERROR_WARNING_CODE_VALUE_NO_ERROR_OR_WARNING = 0xFF
        const val ERROR_ID1_VALUE_NO_ERROR_OR_WARNING = 0xFF
        const val ERROR_ID2_VALUE_NO_ERROR_OR_WARNING = 0xFF

        const val LIGHT_STATUS_VALUE_OFF = 0x01
        const val LIGHT_STATUS_VALUE_ON = 0x02
        const val LIGHT_STATUS_NO_INFORMATION = 0xFF

        const val FORCE_ECO_VALUE_ON = 0x01
        const val FORCE_ECO_VALUE_NO_INFORMATION = 0xFF

        const val SHIFTING_ADVICE_VALUE_OFF = 0x00
        const val SHIFTING_ADVICE_VALUE_SHIFT_UP = 0x01
        const val SHIFTING_ADVICE_VALUE_SHIFT_DOWN = 0x02
        const val SHIFTING_ADVICE_VALUE_NO_INFORMATION = 0xFF

        const val NOMINAL_CAPACITY_NO_INFORMATION = 0xFFFF

        const val DATE_OF_MAINTENANCE_ALERT_YEAR_SETTING_VALUE_NO_INFORMATION = 0xFF
        const val DATE_OF_MAINTENANCE_ALERT_MONTH_SETTING_VALUE_NO_INFORMATION = 0xFF
        const val DATE_OF_MAINTENANCE_ALERT_DAY_SETTING_VALUE_NO_INFORMATION = 0xFF

        const val RUNNING_STATE_VALUE_RUNNING = 0x00
        const val MAINTENANCE_ALERT_VALUE_ON = 0x01

        /**
         * Byte 0 is skipped, and at least 9 bytes are needed or the reads below throw
         * ArrayIndexOutOfBoundsException. Each byte is masked with 0xFF so that a byte such as -1
         * becomes 255 rather than -1.
         */
        @JvmStatic
        operator fun invoke(data: ByteArray): StepsStatusData {
            val errorCode = data[1].toInt().and(0xFF)
            val errorID1 = data[2].toInt().and(0xFF)
            val errorID2 = data[3].toInt().and(0xFF)
            val maintenanceAlert = data[4].toInt().and(0xFF)
            val startMode = data[5].toInt().and(0xFF)
            val lightStatus = data[6].toInt().and(0xFF)
            val forceEco = data[7].toInt().and(0xFF)
            val shiftingAdvice = data[8].toInt().and(0xFF)
            // Payloads of 9 to 14 bytes leave nominalCapacity at 0, the dates and running state at
            // 0xFF and the profile at NO_INFORMATION. For longer payloads, bytes 9 and 10 give the
            // capacity, so 0x10 then 0x27 gives 0x2710, which is 10000.
            if (data.size < 15) {
                return StepsStatusData(
                    errorCode,
                    errorID1,
                    errorID2,
                    maintenanceAlert,
                    startMode,
                    lightStatus,
                    forceEco,
                    shiftingAdvice
                )
            }
            // Nominal capacity is a little-endian 16-bit value
            val nominalCapacity = data[9].toInt().and(0xFF) + data[10].toInt().and(0xFF).shl(8)
            // Once the data reaches 15 bytes, indices up to 14 are read.
            val dateOfMaintenanceAlertYearSetting = data[11].toInt().and(0xFF)
            // The date bytes are stored raw; maintenanceAlertDate later reads them as a two-digit
            // year, a month and a day.
            val dateOfMaintenanceAlertMonthSetting = data[12].toInt().and(0xFF)
            val dateOfMaintenanceAlertDaySetting = data[13].toInt().and(0xFF)
            // RUNNING_STATE_VALUE_RUNNING (0x00) is the value this byte is matched against.
            val runningState = data[14].toInt().and(0xFF)
            // Byte 15 is optional, so an exactly 15-byte payload gives NO_INFORMATION; when
            // present, the raw signed byte is passed to ProfileNo.from.
            val currentAssistProfileNumber = data.getOrNull(15)?.let { ProfileNo.from(it) } ?: ProfileNo.NO_INFORMATION

            return StepsStatusData(
                errorCode,
                errorID1,
                errorID2,
                maintenanceAlert,
                startMode,
                lightStatus,
                forceEco,
                shiftingAdvice,
                nominalCapacity,
                dateOfMaintenanceAlertYearSetting,
                dateOfMaintenanceAlertMonthSetting,
                dateOfMaintenanceAlertDaySetting,
                runningState,
                currentAssistProfileNumber
            )
        }
    }

    /**
     * Returns null if any one of the three fields is 0xFF, so a partly known date is never
     * formatted. Payloads shorter than 15 bytes therefore always give null here, because their
     * date defaults are 0xFF.
     */
    val maintenanceAlertDate: String? get() {
        if (dateOfMaintenanceAlertYearSetting == DATE_OF_MAINTENANCE_ALERT_YEAR_SETTING_VALUE_NO_INFORMATION ||
            dateOfMaintenanceAlertMonthSetting == DATE_OF_MAINTENANCE_ALERT_MONTH_SETTING_VALUE_NO_INFORMATION ||
            dateOfMaintenanceAlertDaySetting == DATE_OF_MAINTENANCE_ALERT_DAY_SETTING_VALUE_NO_INFORMATION
        ) {
            return null
        }
        val year = dateOfMaintenanceAlertYearSetting
        val month = dateOfMaintenanceAlertMonthSetting
        val day = dateOfMaintenanceAlertDaySetting
        // yyyyMMdd: each field is zero-padded to two digits after "20", so 24, 3, 5 gives "20240305".
        return "20%02d%02d%02d".format(Locale.US, year, month, day)
    }
}
