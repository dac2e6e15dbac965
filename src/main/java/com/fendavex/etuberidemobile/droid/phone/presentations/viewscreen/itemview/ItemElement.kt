/*
 * Defines a fixed catalogue of 25 display items for a ride screen. Each item carries an id, a sort
 * position, string resources for its title, its over-title and its picker label, and flags for
 * tapping, login, gauge and value text. The constructor values are constants set per entry. The
 * properties at the end derive further flags in one of two ways: some compare the attached
 * indicator kind, and the others use exhaustive when-lists over every entry. Nothing here holds
 * mutable state, so callers may read any property in any order.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator.IndicatorItem

/**
 * アイテム要素
 */
enum class ItemElement(
    val id: Int,
    @StringRes val titleResId: Int,
    @StringRes val overTitleResId: Int,
    val sortNumber: Int,
    @StringRes val pickerResId: Int,
    val canTap: Boolean,
    val needsLogin: Boolean,
    /**
     * ゲージを表示するか
     */
    val needsShowGauge: Boolean,
    /**
     * 値のテキストを表示するか
     */
    val needsShowValueText: Boolean,
    val innerIndicatorItem: IndicatorItem?
) {

    /**
     * RIDE_LOG is the only entry that is both tappable and needs login. Like LEFT_AND_RIGHT_POWER,
     * SHIFTER_BATTERY and SENSOR_BATTERY, it has no inner indicator and no gauge. In every entry,
     * needsShowGauge is true exactly when innerIndicatorItem is non-null, so change both together
     * to keep that pairing. Here id and sortNumber equal the declaration position, from 0 for
     * RIDE_LOG to 24 for SHIFTING_MODE. Both are written out explicitly, so moving a constant
     * changes its ordinal but not these two values.
     */
    RIDE_LOG(
        id = 0,
        titleResId = R.string.title_ride_log,
        overTitleResId = R.string.title_ride_log,
        sortNumber = 0,
        pickerResId = R.string.title_ride_log_picker,
        canTap = true,
        needsLogin = true,
        innerIndicatorItem = null,
        needsShowGauge = false,
        needsShowValueText = false,
    ),

    /**
     * 速度（スピード）
     */
    SPEED(
        id = 1,
        titleResId = R.string.title_speed,
        overTitleResId = R.string.title_speed,
        sortNumber = 1,
        pickerResId = R.string.title_speed_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * 走行距離
     */
    TRAVELING_DISTANCE(
        id = 2,
        titleResId = R.string.title_dst,
        overTitleResId = R.string.title_dst,
        sortNumber = 2,
        pickerResId = R.string.title_dst_picker,
        canTap = false,
        needsLogin = true,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * 走行時間
     */
    TRAVELING_TIME(
        id = 3,
        titleResId = R.string.title_time,
        overTitleResId = R.string.title_time,
        sortNumber = 3,
        pickerResId = R.string.title_time_picker,
        canTap = false,
        needsLogin = true,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * 平均速度と最大速度
     */
    AVERAGE_AND_MAX_SPEED(
        id = 4,
        titleResId = R.string.item_log_view_average_speed,
        overTitleResId = R.string.item_log_view_average_speed,
        sortNumber = 4,
        pickerResId = R.string.item_average_max_speed_picker,
        canTap = true,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * ケイデンス
     */
    CADENCE(
        id = 5,
        titleResId = R.string.title_cadence,
        overTitleResId = R.string.title_cadence,
        sortNumber = 5,
        pickerResId = R.string.title_cadence_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.CADENCE,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * This entry shares IndicatorItem.CADENCE with CADENCE, so both report
     * needsShowCadenceIndicator. Unlike CADENCE it is tappable, and it is one of three entries for
     * which needsShowAverageOrMaximum is true. Its title and over-title use the same resource, as
     * every entry except ASSIST_PROFILE does.
     */
    AVERAGE_MAX_CADENCE(
        id = 6,
        titleResId = R.string.item_log_view_average_cadence,
        overTitleResId = R.string.item_log_view_average_cadence,
        sortNumber = 6,
        pickerResId = R.string.item_average_max_cadence_picker,
        canTap = true,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.CADENCE,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * 時刻
     */
    TIME(
        id = 7,
        titleResId = R.string.title_clock,
        overTitleResId = R.string.title_clock,
        sortNumber = 7,
        pickerResId = R.string.title_clock_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * バッテリー残量
     */
    BATTERY(
        id = 8,
        titleResId = R.string.title_bike_battery,
        overTitleResId = R.string.title_bike_battery,
        sortNumber = 8,
        pickerResId = R.string.title_bike_battery_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = false,
    ),

    /**
     * シフターのバッテリー
     */
    SHIFTER_BATTERY(
        id = 9,
        titleResId = R.string.title_shifter_battery,
        overTitleResId = R.string.title_shifter_battery,
        sortNumber = 9,
        pickerResId = R.string.title_shifter_battery_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = null,
        needsShowGauge = false,
        needsShowValueText = true,
    ),

    /**
     * センサーバッテリー
     */
    SENSOR_BATTERY(
        id = 10,
        titleResId = R.string.title_sensor_battery,
        overTitleResId = R.string.title_sensor_battery,
        sortNumber = 10,
        pickerResId = R.string.title_sensor_battery_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = null,
        needsShowGauge = false,
        needsShowValueText = true,
    ),

    /**
     * ギア
     */
    GEAR(
        id = 11,
        titleResId = R.string.title_gear,
        overTitleResId = R.string.title_gear,
        sortNumber = 11,
        pickerResId = R.string.title_gear_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * 歯数
     */
    TEETH_NUMBER(
        id = 12,
        titleResId = R.string.title_number_of_teeth,
        overTitleResId = R.string.title_number_of_teeth,
        sortNumber = 12,
        pickerResId = R.string.title_number_of_teeth_picker,
        canTap = true,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = false,
    ),

    /**
     * 走行可能距離
     */
    TRAVELING_RANGE(
        id = 13,
        titleResId = R.string.title_range,
        overTitleResId = R.string.title_range,
        sortNumber = 13,
        pickerResId = R.string.title_range_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * 積算距離
     */
    CUMULATIVE_DISTANCE(
        id = 14,
        titleResId = R.string.title_odo,
        overTitleResId = R.string.title_odo,
        sortNumber = 14,
        pickerResId = R.string.title_odo_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * ドライブユニット走行距離
     */
    DRIVE_UNIT_TRAVELING_DISTANCE(
        id = 15,
        titleResId = R.string.title_drive_unit_traveling_distance_screen_customize,
        overTitleResId = R.string.title_drive_unit_traveling_distance_screen_customize,
        sortNumber = 15,
        pickerResId = R.string.title_drive_unit_traveling_distance_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * ドライブユニット走行時間
     */
    DRIVE_UNIT_TRAVELING_TIME(
        id = 16,
        titleResId = R.string.title_drive_unit_traveling_time_screen_customize,
        overTitleResId = R.string.title_drive_unit_traveling_time_screen_customize,
        sortNumber = 16,
        pickerResId = R.string.title_drive_unit_traveling_time_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * パワー
     */
    POWER(
        id = 17,
        titleResId = R.string.title_power,
        overTitleResId = R.string.title_power,
        sortNumber = 17,
        pickerResId = R.string.title_power,
        canTap = true,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * 平均・最大パワー
     */
    AVERAGE_MAXIMUM_POWER(
        id = 18,
        titleResId = R.string.item_log_view_average_power,
        overTitleResId = R.string.item_log_view_average_power,
        sortNumber = 18,
        pickerResId = R.string.item_average_max_power_picker,
        canTap = true,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * 左右のパワー
     */
    LEFT_AND_RIGHT_POWER(
        id = 19,
        titleResId = R.string.title_left_and_right_power,
        overTitleResId = R.string.title_left_and_right_power,
        sortNumber = 19,
        pickerResId = R.string.title_left_and_right_power_picker,
        canTap = true,
        needsLogin = false,
        innerIndicatorItem = null,
        needsShowGauge = false,
        needsShowValueText = false,
    ),

    /**
     * ペダリング効率
     */
    PEDALING_EFFICIENCY(
        id = 20,
        titleResId = R.string.title_pedaling_efficiency,
        overTitleResId = R.string.title_pedaling_efficiency,
        sortNumber = 20,
        pickerResId = R.string.title_pedaling_efficiency_picker,
        canTap = true,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = false,
    ),

    /**
     * アシスト
     */
    ASSIST(
        id = 21,
        titleResId = R.string.title_assist,
        overTitleResId = R.string.title_assist,
        sortNumber = 21,
        pickerResId = R.string.title_assist_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * アシストプロファイル
     */
    ASSIST_PROFILE(
        id = 22,
        titleResId = R.string.title_assist_profile,
        overTitleResId = R.string.title_assist_profile_huge,
        sortNumber = 22,
        pickerResId = R.string.title_assist_profile,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * ライト
     */
    LIGHT(
        id = 23,
        titleResId = R.string.title_light,
        overTitleResId = R.string.title_light,
        sortNumber = 23,
        pickerResId = R.string.title_light,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    ),

    /**
     * シフトモード
     */
    SHIFTING_MODE(
        id = 24,
        titleResId = R.string.item_shift_mode,
        overTitleResId = R.string.item_shift_mode,
        sortNumber = 24,
        pickerResId = R.string.item_shift_mode_picker,
        canTap = false,
        needsLogin = false,
        innerIndicatorItem = IndicatorItem.ASSIST_POWER,
        needsShowGauge = true,
        needsShowValueText = true,
    );

    /**
     * This flag is derived by equality on innerIndicatorItem, so the three indicator flags below
     * are mutually exclusive. All three are false when the indicator is null, as for RIDE_LOG.
     * This one is true only for POWER and AVERAGE_MAXIMUM_POWER.
     */
    val needsShowPowerIndicator: Boolean
        get() = (innerIndicatorItem == IndicatorItem.POWER)
    /**
     * This is true only for CADENCE and AVERAGE_MAX_CADENCE, the two entries built with
     * IndicatorItem.CADENCE.
     */
    val needsShowCadenceIndicator: Boolean
        get() = (innerIndicatorItem == IndicatorItem.CADENCE)
    /**
     * ASSIST_POWER is the most common indicator: 17 of the 25 entries use it. That includes
     * entries unrelated to assist, such as TIME, GEAR and PEDALING_EFFICIENCY. The totals come to
     * 17 assist-power, 2 power, 2 cadence and 4 without an indicator.
     */
    val needsShowAssistPowerIndicator: Boolean
        get() = (innerIndicatorItem == IndicatorItem.ASSIST_POWER)
    /**
     * This when has no else branch, so it must name every constant. Adding a new entry to the enum
     * then fails to compile until the entry is placed in one of the branches here. The same holds
     * for the two lists below.
     */
    val needUpdateGaugeSetting: Boolean
        get() = when (this) {
            // GEAR is the only entry for which this flag is true, even though its indicator and
            // gauge settings match most other entries.
            GEAR -> true
            // The remaining 24 entries all return false, whatever their indicator kind or gauge
            // flag.
            RIDE_LOG,
            TIME,
            TRAVELING_DISTANCE,
            TRAVELING_TIME,
            TRAVELING_RANGE,
            CUMULATIVE_DISTANCE,
            DRIVE_UNIT_TRAVELING_DISTANCE,
            DRIVE_UNIT_TRAVELING_TIME,
            SPEED,
            AVERAGE_AND_MAX_SPEED,
            CADENCE,
            AVERAGE_MAX_CADENCE,
            BATTERY,
            SHIFTER_BATTERY,
            SENSOR_BATTERY,
            PEDALING_EFFICIENCY,
            ASSIST,
            ASSIST_PROFILE,
            LIGHT,
            SHIFTING_MODE,
            TEETH_NUMBER,
            POWER,
            AVERAGE_MAXIMUM_POWER,
            LEFT_AND_RIGHT_POWER,
                -> {
                // Every entry other than GEAR reaches this branch, including the power and cadence
                // entries whose indicators differ from ASSIST_POWER.
                false
            }
        }
    /**
     * This flag is independent of the indicator kind. Only three entries return true, and they sit
     * in three different indicator groups: POWER uses the power indicator, PEDALING_EFFICIENCY
     * uses assist power, and LEFT_AND_RIGHT_POWER has none.
     */
    val needsShowAverageSeconds: Boolean
        get() = when (this) {
            // AVERAGE_MAXIMUM_POWER is false here even though it shares the power indicator with
            // POWER. It is instead true in needsShowAverageOrMaximum, so no entry has both of
            // these flags set.
            GEAR,
            TRAVELING_DISTANCE,
            TRAVELING_TIME,
            CUMULATIVE_DISTANCE,
            TRAVELING_RANGE,
            DRIVE_UNIT_TRAVELING_DISTANCE,
            DRIVE_UNIT_TRAVELING_TIME,
            RIDE_LOG,
            TIME,
            SPEED,
            CADENCE,
            BATTERY,
            ASSIST,
            ASSIST_PROFILE,
            LIGHT,
            SHIFTING_MODE,
            SENSOR_BATTERY,
            SHIFTER_BATTERY,
            TEETH_NUMBER,
            AVERAGE_MAXIMUM_POWER,
            AVERAGE_AND_MAX_SPEED,
            AVERAGE_MAX_CADENCE,
                -> false

            // These three entries are all tappable. PEDALING_EFFICIENCY and LEFT_AND_RIGHT_POWER
            // also have needsShowValueText false, while POWER keeps its value text.
            PEDALING_EFFICIENCY,
            POWER,
            LEFT_AND_RIGHT_POWER,
                -> true
        }
    /**
     * This flag selects the three combined average-and-maximum items. Each of them is tappable and
     * shows both a gauge and value text. The set does not overlap the one that returns true in
     * needsShowAverageSeconds.
     */
    val needsShowAverageOrMaximum: Boolean
        get() = when (this) {
            // This covers one entry per measurement: speed, cadence and power. Their indicators
            // are ASSIST_POWER, CADENCE and POWER in that order. AVERAGE_AND_MAX_SPEED therefore
            // uses the assist-power indicator rather than a speed-specific one.
            AVERAGE_AND_MAX_SPEED,
            AVERAGE_MAX_CADENCE,
            AVERAGE_MAXIMUM_POWER,
                -> true

            // Every other entry returns false. That includes POWER and CADENCE, whose averaged
            // counterparts above return true.
            PEDALING_EFFICIENCY,
            POWER,
            LEFT_AND_RIGHT_POWER,
            GEAR,
            TRAVELING_DISTANCE,
            TRAVELING_TIME,
            CUMULATIVE_DISTANCE,
            TRAVELING_RANGE,
            DRIVE_UNIT_TRAVELING_DISTANCE,
            DRIVE_UNIT_TRAVELING_TIME,
            RIDE_LOG,
            TIME,
            SPEED,
            CADENCE,
            BATTERY,
            ASSIST,
            ASSIST_PROFILE,
            LIGHT,
            SHIFTING_MODE,
            SENSOR_BATTERY,
            SHIFTER_BATTERY,
            TEETH_NUMBER,
                -> false
        }
}
