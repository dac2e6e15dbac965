/*
 * Describes the rows of a ride log's basic information view: each entry supplies a drawable, a
 * title string and, through makeBasicInformationItem, the formatted value taken from a
 * RideLogSummary. makeBasicInformationItem switches on the entry and passes the relevant summary
 * fields to one private formatter, which reads the distance unit and language from SettingsUtil on
 * each call. Rows whose data the summary lacks yield null instead of an item, so callers can drop
 * them, while the time, mileage, speed and bike rows always yield an item.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.RideLogBasicInformationItem
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import kotlin.math.floor
import java.lang.Math.rint

enum class RideLogBasicInformationType {
    DRIVING_TIME,
    MILEAGE,
    MAX_SPEED,
    AVERAGE_SPEED,
    MAX_CADENCE,
    AVERAGE_CADENCE,
    MAX_POWER,
    AVERAGE_POWER,
    MAX_EFFICIENCY,
    AVERAGE_EFFICIENCY,
    BATTERY_CONSUMPTION,
    BIKE;

    @get:DrawableRes
    val iconResID
        get() =
            when(this) {
                DRIVING_TIME -> R.drawable.ic_log_view_driving_time
                MILEAGE -> R.drawable.ic_log_view_mileage
                MAX_SPEED -> R.drawable.ic_log_view_max_speed
                AVERAGE_SPEED -> R.drawable.ic_log_view_average_speed
                // Both cadence rows share one icon; their titles below tell them apart.
                MAX_CADENCE, AVERAGE_CADENCE -> R.drawable.ic_log_view_cadence
                // The power and efficiency rows all use the power icon.
                MAX_POWER, AVERAGE_POWER, MAX_EFFICIENCY, AVERAGE_EFFICIENCY -> R.drawable.ic_log_view_power
                BATTERY_CONSUMPTION -> R.drawable.ic_log_view_battery
                BIKE -> R.drawable.ic_log_view_bike
            }

    @get:StringRes
    val titleResID
        get() =
            when(this) {
                DRIVING_TIME -> R.string.item_log_view_driving_time
                MILEAGE -> R.string.item_log_view_mileage
                MAX_SPEED -> R.string.item_log_view_max_speed
                AVERAGE_SPEED -> R.string.item_log_view_average_speed
                MAX_CADENCE -> R.string.item_log_view_max_cadence
                AVERAGE_CADENCE -> R.string.item_log_view_average_cadence
                MAX_POWER -> R.string.item_log_view_max_power
                AVERAGE_POWER -> R.string.item_log_view_average_power
                MAX_EFFICIENCY -> R.string.item_log_view_max_efficiency
                AVERAGE_EFFICIENCY -> R.string.item_log_view_average_efficiency
                BATTERY_CONSUMPTION -> R.string.item_log_view_battery_consumption_title
                BIKE -> R.string.item_log_view_bike
            }

    /**
     * Returns null only for the cadence, power, efficiency and battery rows when their data is
     * absent; mileage and speed show the no-information text instead of disappearing.
     */
    fun makeBasicInformationItem(
        context: Context,
        rideLog: RideLogSummary
    ): RideLogBasicInformationItem? {
        return when(this) {
            DRIVING_TIME ->
                RideLogBasicInformationItem(this, makeDrivingTimeString(rideLog.rideTime))
            MILEAGE ->
                RideLogBasicInformationItem(this, makeMileageString(rideLog.rideDistance, context))
            MAX_SPEED ->
                RideLogBasicInformationItem(this, makeSpeedString(rideLog.maxSpeed, context))
            AVERAGE_SPEED ->
                RideLogBasicInformationItem(this, makeSpeedString(rideLog.averageSpeed, context))
            // The max and average cadence rows test the same pair of values, so they are shown or
            // hidden together; the !! below is covered by this check.
            MAX_CADENCE ->
                if (rideLog.maxCadence != null && rideLog.averageCadence != null) {
                    RideLogBasicInformationItem(this, makeCadenceString(rideLog.maxCadence!!, context))
                } else {
                    null
                }
            AVERAGE_CADENCE ->
                if (rideLog.maxCadence != null && rideLog.averageCadence != null) {
                    RideLogBasicInformationItem(this, makeCadenceString(rideLog.averageCadence!!, context))
                } else {
                    null
                }
            // As with cadence, both power rows require both power values, so they appear together;
            // the ?: 0 only turns the re-read nullable value into an Int after the check.
            MAX_POWER ->
                if (rideLog.option?.maxPower != null && rideLog.option?.averagePower != null) {
                    RideLogBasicInformationItem(this, makePowerString(rideLog.option?.maxPower ?: 0, context))
                } else {
                    null
                }
            AVERAGE_POWER ->
                if (rideLog.option?.maxPower != null && rideLog.option?.averagePower != null) {
                    RideLogBasicInformationItem(this, makePowerString(rideLog.option?.averagePower ?: 0, context))
                } else {
                    null
                }
            // The two flags gate the pair of rows, but a single left or right value may still be
            // null and is then shown as the short no-information text by makeEfficiencyString.
            MAX_EFFICIENCY ->
                if (rideLog.option?.hasMaxEfficiency == true && rideLog.option?.hasAverageEfficiency == true) {
                    RideLogBasicInformationItem(
                        this,
                        makeEfficiencyString(
                            rideLog.option?.leftMaxEfficiency,
                            rideLog.option?.rightMaxEfficiency,
                            context
                        )
                    )
                } else {
                    null
                }
            AVERAGE_EFFICIENCY ->
                if (rideLog.option?.hasMaxEfficiency == true && rideLog.option?.hasAverageEfficiency == true) {
                    RideLogBasicInformationItem(
                        this,
                        makeEfficiencyString(
                            rideLog.option?.leftAverageEfficiency,
                            rideLog.option?.rightAverageEfficiency,
                            context
                        )
                    )
                } else {
                    null
                }
            // makeBatteryString decides whether the row appears, returning null when it should be
            // left out.
            BATTERY_CONSUMPTION -> {
                val str = makeBatteryString(rideLog.option, context)
                if (str != null) {
                    RideLogBasicInformationItem(this, str)
                } else {
                    null
                }
            }
            // When no bike nickname is recorded, the row shows the unselected text instead of
            // being dropped.
            BIKE ->
                RideLogBasicInformationItem(
                    this,
                    rideLog.myBikeNickname ?: context.getString(R.string.item_unselected)
                )
        }
    }

    /**
     * rideTime is treated as seconds and truncated to whole seconds; for example 3725.9 becomes
     * 3725, which gives 1 h, 2 min and 5 s, shown as "01:02:05". Hours are not wrapped at a day,
     * so 90000 gives "25:00:00".
     */
    private fun makeDrivingTimeString(rideTime: Float): String {
        val hour = rideTime.toInt() / 3600
        val minute = (rideTime.toInt() % 3600) / 60
        val second = (rideTime.toInt() % 3600) % 60

        // These format calls use the default locale, unlike the mileage and speed formatters,
        // which take the locale from SettingsUtil.
        return "${String.format("%02d", hour)}:${String.format("%02d", minute)}:${String.format("%02d", second)}"
    }

    private fun makeMileageString(rideDistance: Float?, context: Context): String {
        return if (rideDistance != null) {
            // The km value is scaled by 100 before it is converted into the selected unit and
            // divided by 100 afterwards.
            val distance3DecimalPlace = DistanceUnit.KM.convertExactly(
                SettingsUtil.getUnit(),
                (rideDistance * 100).toDouble()
            ) / 100

            // The expression rounds at the third decimal and then truncates to two: 12.3456
            // becomes 12345.6, rint gives 12346, dividing by 10 gives 1234.6, floor gives 1234 and
            // dividing by 100 yields "12.34". The %,.2f pattern adds locale grouping, so 1234.5
            // appears as 1,234.50 in an English locale. The resulting number fills the unit's
            // odometer template.
            SettingsUtil.getUnit().getOdoString(context).formatForTextTable(
                String.format(
                    SettingsUtil.getLanguage().locale,
                    "%,.2f",
                    floor(rint(distance3DecimalPlace * 1000.0) / 10) / 100
                )
            )
        } else {
            context.getString(R.string.item_no_information)
        }
    }

    private fun makeSpeedString(speed: Double?, context: Context): String {
        return if (speed != null) {
            // This uses the same scale, convert and unscale step as mileage, applied to a Double
            // speed.
            val speed1DecimalPlace = DistanceUnit.KM.convertExactly(
                SettingsUtil.getUnit(),
                speed * 100
            ) / 100

            // Speed is truncated, not rounded, to one decimal: 25.69 becomes 256.9, floor gives
            // 256, and the result is "25.6". The unit label comes from the selected unit's speed
            // measure.
            context.getString(R.string.item_log_view_parameter_and_unit).formatForTextTable(
                String.format(SettingsUtil.getLanguage().locale, "%,.1f", floor(speed1DecimalPlace * 10) / 10),
                SettingsUtil.getUnit().speedMeasure.getMeasureString(context)
            )
        } else {
            context.getString(R.string.item_no_information)
        }
    }

    /**
     * Cadence is shown as a whole number followed by the cadence unit text.
     */
    private fun makeCadenceString(cadence: Int, context: Context): String {
        return context.getString(R.string.item_log_view_parameter_and_unit).formatForTextTable(
            cadence.toString(),
            context.getString(R.string.item_log_view_cadence_unit)
        )
    }

    /**
     * Returns a string only when the bike type equals FendavexBikeType.STEPS and a usedBattery is
     * recorded; every other case returns null, so the row is omitted.
     */
    private fun makeBatteryString(option: Option?, context: Context): String? {
        return if (option != null &&
            option.usedBattery != null &&
            option.bikeType != null &&
            option.bikeType == FendavexBikeType.STEPS.value
        ) {
            // A usedBattery of 255 is shown as the no-information text instead of a number.
            if (option.usedBattery == 255) {
                context.getStringForTextTable(R.string.item_log_view_battery_consumption_no_information)
            } else {
                context.getStringForTextTable(
                    R.string.item_log_view_battery_consumption_unit,
                    option.usedBattery.toString()
                )
            }
        } else {
            null
        }
    }

    private fun makePowerString(power: Int, context: Context): String {
        return context.getString(R.string.item_log_view_parameter_and_unit).formatForTextTable(
            power.toString(),
            context.getString(R.string.item_log_view_power_unit)
        )
    }

    /**
     * Left and right fall back independently, so one side can show a number while the other shows
     * the short no-information text.
     */
    private fun makeEfficiencyString(
        leftEfficiency: Int?,
        rightEfficiency: Int?,
        context: Context
    ): String {
        val leftEfficiencyStr = leftEfficiency?.toString() ?: context.getString(R.string.item_shorter_no_information)
        val rightEfficiencyStr = rightEfficiency?.toString() ?: context.getString(R.string.item_shorter_no_information)

        return context.getString(R.string.item_log_view_efficiency_unit).formatForTextTable(
            leftEfficiencyStr,
            rightEfficiencyStr
        )
    }

}
