/*
 * Turns raw ride and vehicle readings into display text for item views: speeds in tenths,
 * distances in meters, travel times, gear positions, cadence and clock time. The numeric
 * formatters share one path. They first check for no-information conditions, then convert from
 * kilometers to the selected DistanceUnit and cap or wrap the value to a display limit. Next they
 * format it through formatDecimalPointText, and in over-segment or OVER views they shrink the
 * fractional or minutes part with a RelativeSizeSpan of decimalProportion. Ride-log variants also
 * read the shared RideLogger.status at call time, so they show no information while recording is
 * stopped.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus
import com.fendavex.etuberidemobile.droid.phone.models.Speed
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelogtravelingtime.RideLogTravelingTime
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.pow

/**
 * 各要素の値を整形するクラス
 * @property decimalProportion 小さくする割合
 * @property unit 選択中の単位
 * @property context コンテキスト
 */
class ElementValueFormatter(private val decimalProportion: Float, private val unit: DistanceUnit, private val context: Context) {

    /**
     * 現在のスピードを表すテキストを生成する
     * @param speed スピード
     * @param isOverSegment OverSegmentかどうか
     * @return 整形したテキスト
     */
    fun formatSpeed(speed: Speed, isOverSegment: Boolean): CharSequence {
        // 情報なしの場合
        if (speed.isCurrentSpeedNoInformation) {
            // A no-information speed returns before any unit conversion, so the plain string never
            // carries padding or size spans.
            return context.getString(R.string.item_shorter_no_information)
        }

        // 表示単位に変換し、999.9 で頭打ちにする
        val displayTargetSpeed = min(
            999.9, DistanceUnit.KM.convertExactly(unit, speed.currentHectorPerHour.toDouble()) / 10.0
        )

        // 小数点以下を小さくする場合に返すテキスト
        val functionReturnText = SpannableStringBuilder()

        // 100未満の場合は透明な0を先頭に追加
        if (displayTargetSpeed < 100) {
            // The transparent "0" takes a digit's place in front of one- and two-digit speeds so
            // they have as many characters as three-digit ones. For example, a reading of 253 in
            // KM is divided by 10.0 to 25.3 and renders as an invisible 0 followed by "25.3".
            functionReturnText.append("0", ForegroundColorSpan(Color.TRANSPARENT), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // 小数点以下1桁までで表記
        val speedDigitsText = formatDecimalPointText(displayTargetSpeed, 1)

        // OverSegmentで3桁以上の場合、小数点以下を小さくする
        if (isOverSegment && displayTargetSpeed >= 100) {
            // This is only reached for 100.0 and above, where no padding was added; 123.4 gives
            // "123" at full size and ".4" scaled by decimalProportion.
            return functionReturnText.append(
                convertDecimalPointUnderFontSizeToSmall(
                    speedDigitsText.toString(), 1
                )
            )
        }

        // The digits are truncated, not rounded, so 25.37 shows as "25.3".
        return functionReturnText.append(speedDigitsText)
    }

    /**
     * 平均スピードを表すテキストを生成する
     * @param speed スピード値(1/10単位)
     * @param isAverageSpeedNoInformation 平均スピードが情報なしかどうか
     * @param isRideLogAverageSpeed ライドログの平均スピードならtrue
     * @param isOverSegment OverSegmentかどうか
     * @return 整形したテキスト
     */
    fun formatAverageSpeed(
        speed: Int,
        isAverageSpeedNoInformation: Boolean,
        isRideLogAverageSpeed: Boolean,
        isOverSegment: Boolean
    ): CharSequence {
        // The reassignment below equals isNoInformation || status == STOPPED: a ride-log value is
        // hidden when the caller flags it or when the shared RideLogger is stopped.
        var isNoInformation = isAverageSpeedNoInformation
        if (isRideLogAverageSpeed) {
            // ライドログの場合、記録停止中も情報なしとする
            isNoInformation = !(!isNoInformation && RideLogger.status != RideLoggerStatus.STOPPED)
        }
        // 情報なしの場合
        if (isNoInformation) {
            return context.getString(R.string.item_shorter_no_information)
        }

        // 表示単位に変換し、9999 で頭打ちにする
        val displayTargetSpeed = min(
            9999, DistanceUnit.KM.convertExactly(unit, speed.toLong()).toInt()
        )

        // 小数点以下を小さくする場合に返すテキスト
        val functionReturnText = SpannableStringBuilder()

        // 1000未満の場合は透明な0を先頭に追加
        if (displayTargetSpeed < 1000) {
            // The cap and the padding test stay in tenths, so 9999 means 999.9 and below 1000
            // means below 100.0. For example, 1234 in KM stays 1234, gets no padding and shows
            // "123.4".
            functionReturnText.append("0", ForegroundColorSpan(Color.TRANSPARENT), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // 小数点以下1桁までで表記
        val speedDigitsText = formatDecimalPointText(displayTargetSpeed / 10.0, 1)

        // OverSegmentで整数部が3桁以上の場合、小数点以下を小さくする
        if (isOverSegment && displayTargetSpeed >= 1000) {
            // With isOverSegment, 1234 becomes "123" followed by a shrunken ".4".
            return functionReturnText.append(
                convertDecimalPointUnderFontSizeToSmall(
                    speedDigitsText.toString(), 1
                )
            )
        }

        return functionReturnText.append(speedDigitsText)
    }

    /**
     * 最高スピードを表すテキストを生成する
     * @param speed スピード値(1/10単位)
     * @param isMaximumSpeedNoInformation 最高スピードが情報なしかどうか
     * @param isRideLoggerMaximumSpeed ライドログの最高スピードならtrue
     * @param isOverSegment OverSegmentかどうか
     * @return 整形したテキスト
     */
    fun formatMaximumSpeed(
        speed: Int,
        isMaximumSpeedNoInformation: Boolean,
        isRideLoggerMaximumSpeed: Boolean,
        isOverSegment: Boolean
    ): CharSequence {
        // Same steps as formatAverageSpeed, including the stopped-logger rule for ride-log values
        // and the caps and padding in tenths.
        var isNoInformation = isMaximumSpeedNoInformation
        if (isRideLoggerMaximumSpeed) {
            // ライドログの場合、記録停止中も情報なしとする
            isNoInformation = !(!isNoInformation && RideLogger.status != RideLoggerStatus.STOPPED)
        }
        // 情報なしの場合
        if (isNoInformation) {
            return context.getString(R.string.item_shorter_no_information)
        }

        // 表示単位に変換し、9999 で頭打ちにする
        val displayTargetSpeed = min(
            9999, DistanceUnit.KM.convertExactly(unit, speed.toLong()).toInt()
        )

        // 小数点以下を小さくする場合に返すテキスト
        val functionReturnText = SpannableStringBuilder()

        // 1000未満の場合は透明な0を先頭に追加
        if (displayTargetSpeed < 1000) {
            functionReturnText.append("0", ForegroundColorSpan(Color.TRANSPARENT), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // 小数点以下1桁までで表記
        val speedDigitsText = formatDecimalPointText(displayTargetSpeed / 10.0, 1)

        // OverSegmentで整数部が3桁以上の場合、小数点以下を小さくする
        if (isOverSegment && displayTargetSpeed >= 1000) {
            return functionReturnText.append(
                convertDecimalPointUnderFontSizeToSmall(
                    speedDigitsText.toString(), 1
                )
            )
        }
        return functionReturnText.append(speedDigitsText)
    }

    /**
     * ギアを表すテキストを生成する
     * @param gear ギア値
     * @return ギアを表すテキスト
     */
    fun formatGear(gear: Int): CharSequence {
        var position: CharSequence
        // 0xFF is the no-information value; any other gear is printed as a plain integer capped at
        // 99, so 120 shows "99".
        if (gear == 0xFF) {
            position = context.getString(R.string.item_gear_no_information)
        } else {
            position = java.lang.Integer.toString(min(99, gear))
        }
        return position
    }

    /**
     * ライドログの走行距離を表すテキストを生成する
     * @param meters 走行距離[m]
     * @param isOverSegment OverSegmentかどうか
     * @return 整形したテキスト
     */
    fun formatTravelingDistance(meters: Double, isOverSegment: Boolean): CharSequence {
        // 記録停止中は情報なし
        if (RideLogger.status == RideLoggerStatus.STOPPED) {
            // This branch returns the longer item_no_information text, not the shorter one the
            // speed formatters use.
            return context.getString(R.string.item_no_information)
        }

        // 表示単位に変換し、1000未満に収める
        val kmDistance = DistanceUnit.KM.convertExactly(unit, meters) / 1000 % 1000.0

        // 小数点以下2桁までで表記
        val kmDistanceFloatText = formatDecimalPointText(kmDistance, 2)

        // OverSegmentで3桁以上の場合、小数点以下を小さくする
        if (!isOverSegment || !isDecimalPointUnderFontSizeToSmallDigits(kmDistance)) {
            // The distance is converted, divided by 1000 and wrapped with % 1000.0, so 1,234,567 m
            // in KM gives 234.567 and the text "234.56". The wrap also keeps grouping separators
            // out of the text. The fraction stays full size unless isOverSegment is set and the
            // integer part has at least three digits.
            return kmDistanceFloatText

        } else {
            // The cast holds because formatDecimalPointText returns the result of String.format;
            // "234.56" becomes "234" plus a shrunken ".56".
            return convertDecimalPointUnderFontSizeToSmall(kmDistanceFloatText as String, 2)
        }
    }

    /**
     * ドライブユニットの走行距離を表すテキストを生成する
     * @param meters 走行距離[m]
     * @param isOverSegment OverSegmentかどうか
     * @return 整形したテキスト
     */
    fun formatDriveUnitTravelingDistance(meters: Long, isOverSegment: Boolean): CharSequence {
        val distanceDisplayUnit: Double
        // The return inside the if-branch leaves the function for 0xFFFFFFFF, so the assignment
        // only receives the converted value capped at 9999.9.
        distanceDisplayUnit = if (meters == 0xFFFFFFFFL) {
            // 情報なしの場合
            return context.getString(R.string.item_shorter_no_information)
        } else {
            // 表示単位に変換し、9999.9 で頭打ちにする
            val maximum = 9999.9
            min(maximum, DistanceUnit.KM.convertExactly(unit, meters).toDouble() / 1000)
        }

        // 小数点以下1桁までで表記
        val formatText = formatDecimalPointText(distanceDisplayUnit, 1)

        // OverSegmentで3桁以上の場合、小数点以下を小さくする
        if (!isOverSegment || !isDecimalPointUnderFontSizeToSmallDigits(distanceDisplayUnit)) {
            return formatText
        } else {
            // The helper splits by position from the end, so grouping in the integer part does not
            // matter: "9,999.9" splits into "9,999" and ".9".
            return convertDecimalPointUnderFontSizeToSmall(formatText as String, 1)
        }
    }

    /**
     * 積算距離を表すテキストを生成する
     * @param meters 積算距離[m]
     * @return 整形したテキスト
     */
    fun formatCumulativeDistance(meters: Long): CharSequence {
        val distanceDisplayUnit: Double
        // 0xFFFFFFFF is the no-information value. Otherwise 12,345,678 m in KM gives 12345.678,
        // which is truncated to no fraction digits with the locale's grouping; anything above
        // 99999 shows 99999.
        if (meters == 0xFFFFFFFFL) {
            // 情報なしの場合
            return context.getString(R.string.item_shorter_no_information)
        } else {
            // 表示単位に変換し、99999 で頭打ちにする
            val maximum = 99999.0
            distanceDisplayUnit = min(maximum, (DistanceUnit.KM.convertExactly(unit, meters).toDouble() / 1000))
        }

        // 整数で表記
        return formatDecimalPointText(distanceDisplayUnit, 0)
    }

    /**
     * 航続距離を表すテキストを生成する
     * @param kilometers 航続距離[km]
     * @return 整形したテキスト
     */
    fun formatTravelingRange(kilometers: Int): String {
        val distanceDisplayUnit: String
        // 0xFFFF is the no-information value and gets the longer no-information text; otherwise
        // the converted range is capped at 999 and printed without grouping or decimals.
        if (kilometers == 0xFFFF) {
            distanceDisplayUnit = context.getString(R.string.item_no_information)
        } else {
            distanceDisplayUnit = java.lang.Integer.toString(
                min(999, DistanceUnit.KM.convertExactly(unit, kilometers.toLong()).toInt())
            )
        }

        return distanceDisplayUnit
    }

    /**
     * 走行時間を「時:分」で表すテキストを生成する
     * @param travelingTimeMinutes 走行時間[分]
     * @param isStepsConnected 接続中かどうか
     * @param itemViewType 表示するアイテムの種類
     * @return 整形したテキスト
     */
    fun formatTravelingTime(
        travelingTimeMinutes: Long, isStepsConnected: Boolean, itemViewType: ItemViewType?
    ): CharSequence {
        // 未接続の場合
        if (!isStepsConnected) return context.getString(R.string.item_shorter_no_information)

        // 情報なしの場合
        if (travelingTimeMinutes == 0xFFFFFFFFL) return context.getString(R.string.item_time_no_information)

        // 上限を超える場合は 999:59 とする
        var hours = 999
        var minutes = 59

        // The connection check runs before the sentinel check, so a disconnected source shows the
        // shorter text even when the minutes are 0xFFFFFFFF. 59999 minutes is exactly 999 hours 59
        // minutes, so from that value on the preset 999:59 is kept; below it, 125 minutes splits
        // into 2 hours and 5 minutes.
        if (travelingTimeMinutes < 59999) {
            hours = (travelingTimeMinutes / 60).toInt()
            minutes = (travelingTimeMinutes % 60).toInt()
        }

        // Both parts are zero-padded to at least two digits, so 125 minutes fills the template
        // with "02" and "05".
        val formatText = context.getStringForTextTable(
            R.string.item_hours_and_minutes,
            java.lang.String.format("%02d", hours),
            java.lang.String.format("%02d", minutes))

        // OVER表示で時間が3桁以上の場合、分を小さくする
        return if (itemViewType == ItemViewType.OVER && hours >= 100) {
            // The shrinking starts at the first colon of the filled template, so for 123:45 it
            // covers the minutes part.
            convertMinutesFontSizeToSmall(formatText)
        } else {
            formatText
        }
    }

    /**
     * ライドログの走行時間を表すテキストを生成する
     * 1時間以上なら「時:分」と秒、1時間未満なら「分:秒」と秒を返す
     * @param travelingTimeSeconds 走行時間[秒]
     * @param itemViewType 表示するアイテムの種類
     * @return 走行時間テキスト、秒テキスト、1時間以上かどうか
     */
    fun formatRideLogTravelingTime(travelingTimeSeconds: Long, itemViewType: ItemViewType): RideLogTravelingTime {
        var travelingTimeSeconds = travelingTimeSeconds
        // 走行時間テキスト
        val timeText: CharSequence
        // 秒テキスト
        val secondsText: CharSequence?
        // 1時間以上かどうか
        val isOverOneHour: Boolean
        // 記録停止中は情報なし
        if (RideLogger.status === RideLoggerStatus.STOPPED) {
            // While the logger is stopped, the result carries no seconds text and isOverOneHour is
            // false.
            timeText = context.getString(R.string.item_time_no_information)
            secondsText = null
            isOverOneHour = false
            return RideLogTravelingTime(timeText, secondsText, isOverOneHour)
        }

        // 表示上限で折り返す
        travelingTimeSeconds %= MAXIMUM_DISPLAYED_RIDE_LOG_TRAVELING_TIME_SECONDS

        // The input was wrapped modulo 3,600,000 seconds (1000 hours), so 3,600,005 s is treated
        // as 5 s and hours never exceed 999.
        val isAtLeastOneHour = travelingTimeSeconds >= 3600L
        var orderLevelByHours = travelingTimeSeconds / 3600
        var orderLevelByMinutes = travelingTimeSeconds / 60

        // With an hour or more, minutes are counted within the hour; 3725 s gives 1 hour, 62 % 60
        // = 2 minutes and 5 seconds.
        if (isAtLeastOneHour) // 1時間以上なら時間を除いた分にする
        {
            orderLevelByMinutes %= 60
        }
        val orderLevelBySeconds = travelingTimeSeconds % 60

        // 1時間以上なら「時:分」、未満なら「分:秒」で表記
        var displayedHoursOrMinutes = orderLevelByMinutes
        var displayedMinutesOrSeconds = orderLevelBySeconds
        // An hour or more shows hours:minutes, so 3725 s gives "1" and "02". Under an hour it
        // shows minutes:seconds, so 125 s gives "2" and "05". The first part is not zero-padded.
        if (isAtLeastOneHour) {
            displayedHoursOrMinutes = orderLevelByHours
            displayedMinutesOrSeconds = orderLevelByMinutes
        }
        val sub = Array(2) { "" }
        sub[0] = java.lang.Long.toString(displayedHoursOrMinutes)
        sub[1] = java.lang.String.format("%02d", displayedMinutesOrSeconds)

        val timeTextParent = context.getStringForTextTable(
            R.string.item_hours_and_minutes,
            *sub)

        // OVER表示で時間が3桁以上の場合、分を小さくする
        if (itemViewType == ItemViewType.OVER && orderLevelByHours >= 100) {
            // orderLevelByHours of 100 or more implies isAtLeastOneHour, so the shrunken part
            // after the colon is always minutes here.
            timeText = convertMinutesFontSizeToSmall(timeTextParent)
        } else {
            timeText = timeTextParent
        }

        isOverOneHour = isAtLeastOneHour
        // The two-digit seconds text is returned in both layouts, even under an hour, when
        // timeText already shows the seconds.
        secondsText = java.lang.String.format("%02d", orderLevelBySeconds)

        return RideLogTravelingTime(timeText, secondsText, isOverOneHour)
    }

    /**
     * ケイデンスを表すテキストを生成する
     * @param cadence ケイデンス
     * @param isNoInformation ケイデンスが情報なしかどうか
     * @param isRideLog ライドログのケイデンスならtrue
     * @return ケイデンスを表すテキスト
     */
    fun formatCadence(cadence: Int, isNoInformation: Boolean, isRideLog: Boolean): CharSequence {
        var isNoInformation = isNoInformation
        // Same stopped-logger rule as the speed formatters. A cadence above 254 is shown as no
        // information rather than capped.
        if (isRideLog) {
            // ライドログの場合、記録停止中も情報なしとする
            isNoInformation = !(!isNoInformation && RideLogger.status != RideLoggerStatus.STOPPED)
        }
        val cadenceText: CharSequence

        // 情報なしまたは上限を超える場合は情報なしのテキストにする
        if (isNoInformation || cadence > MAXIMUM_DISPLAYED_CADENCE) cadenceText = context.getString(R.string.item_shorter_no_information)
        else cadenceText = cadence.toString()

        return cadenceText
    }

    /**
     * 時刻を表すテキストを生成する
     * @param date 日時
     * @param is24Hours 24時間表記かどうか
     * @return 時刻テキスト
     */
    fun formatTime(date: Date, is24Hours: Boolean = true): CharSequence {
        // A new SimpleDateFormat is built on each call and uses the default time zone.
        // Locale.ENGLISH fixes the AM/PM marker, giving "9:05:07" in 24-hour form or "9:05:07:PM"
        // in 12-hour form; the hour is not zero-padded.
        return if (is24Hours) {
            val simpleDateFormat = SimpleDateFormat("H:mm:ss", Locale.ENGLISH)
            simpleDateFormat.format(date)
        } else {
            val simpleDateFormat = SimpleDateFormat("h:mm:ss:a", Locale.ENGLISH)
            simpleDateFormat.format(date)
        }
    }

    /**
     * 最初の「:」以降の文字を小さくする
     * @param timeText 時間テキスト
     * @return 変換したテキスト
     */
    private fun convertMinutesFontSizeToSmall(timeText: String): CharSequence {
        val index = timeText.indexOf(":")
        val spannable = SpannableStringBuilder()

        // The span starts at the colon itself, so for "123:45" the whole ":45" is scaled by
        // decimalProportion.
        spannable.append(timeText).setSpan(
            RelativeSizeSpan(decimalProportion), index, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    /**
     * 小数点以降の文字を小さくする
     * @param decimalPointText 小数を表すテキスト
     * @param fractionDigits 小数点以下の桁数
     * @return 変換したテキスト
     */
    private fun convertDecimalPointUnderFontSizeToSmall(decimalPointText: String, fractionDigits: Int): CharSequence {
        // 小数点を含む小数部の長さ
        val fractionPartLength = 1 + fractionDigits
        // The split point is counted from the end, so the text must end with one separator
        // character followed by exactly fractionDigits digits. For example, "1,234.5" with one
        // digit gives index 5, splitting into "1,234" and ".5". This also works in locales whose
        // decimal separator is a comma.
        val index = decimalPointText.length - fractionPartLength

        // 整数部
        val integerPart = decimalPointText.substring(0, index)
        // 小数点以降
        val fractionPart = decimalPointText.substring(index)

        val spannable = SpannableStringBuilder()
        spannable.append(integerPart)
        val spanStart = spannable.length
        spannable.append(fractionPart)
        // The span covers everything from the separator to the end of the builder.
        spannable.setSpan(
            RelativeSizeSpan(decimalProportion), spanStart, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * フロントギアの位置を表すテキストを生成する
     * @param gear ギア位置
     * @param maximumPosition ギアの段数
     * @return ギア位置を表すテキスト
     */
    fun formatFrontGear(gear: Int, maximumPosition: Int): String {
        val positionText: String
        // No information is reported when both values are 0xFF. Otherwise a two-position setup
        // maps 1 and 2 to low and top, and a three-position setup maps 1 to 3 to low, middle and
        // top. Any other gear or position count falls back to the gear no-information text.
        if (gear == 0xFF && maximumPosition == 0xFF) {
            // 情報なしの場合
            positionText = context.getString(R.string.item_gear_no_information)
        } else when (maximumPosition) {
            2 -> positionText = when (gear) {
                1 -> context.getString(R.string.in_item_gear_front_low)
                2 -> context.getString(R.string.in_item_gear_front_top)
                else -> context.getString(R.string.item_gear_no_information)
            }
            3 -> positionText = when (gear) {
                1 -> context.getString(R.string.in_item_gear_front_low)
                2 -> context.getString(R.string.in_item_gear_front_middle)
                3 -> context.getString(R.string.in_item_gear_front_top)
                else -> context.getString(R.string.item_gear_no_information)
            }
            else -> positionText = context.getString(R.string.item_gear_no_information)
        }
        return positionText
    }

    /**
     * 整数部が小数点以下を小さくする桁数以上かどうか
     * @param value 判定対象
     * @return 整数部の桁数が3以上ならtrue
     */
    private fun isDecimalPointUnderFontSizeToSmallDigits(value: Double): Boolean {
        // toInt truncates toward zero before the digits are counted, so 99.99 counts 2 digits and
        // is not shrunk, while 100.0 counts 3.
        val digits = value.toInt().toString().length
        return DECIMAL_POINT_UNDER_FONT_SIZE_TO_SMALL_DIGITS <= digits
    }

    /**
     * Holds the shared limits and the number formatter; none of them read instance state.
     */
    companion object {

        /** 小数点以下を小さくする整数部の桁数 */
        private val DECIMAL_POINT_UNDER_FONT_SIZE_TO_SMALL_DIGITS = 3
        /** 表示するケイデンスの最大値 */
        private val MAXIMUM_DISPLAYED_CADENCE = 254
        /** ライドログ走行時間の表示上限[秒] */
        private val MAXIMUM_DISPLAYED_RIDE_LOG_TRAVELING_TIME_SECONDS = 1000 * 60 * 60

        /**
         * 指定した桁数より下を切り捨て、桁区切り付きで表記する
         * @param value 値
         * @param fractionDigits 小数点以下の桁数
         * @return 整形したテキスト
         */
        private fun formatDecimalPointText(value: Double, fractionDigits: Int): CharSequence {
            // 指定桁数より下を切り捨てる
            val truncatedValue = BigDecimal(value.toString()).setScale(fractionDigits, RoundingMode.FLOOR).toDouble()
            // BigDecimal is built from the Double.toString text, so 0.29 is floored as exactly
            // 0.29 rather than as the binary value just below it. FLOOR then cuts 25.37 to 25.3 at
            // one digit. The app language setting's locale, not the device default, decides the
            // grouping and decimal separators of "%,.Nf".
            return String.format(
                SettingsUtil.getLanguage().locale, "%,.${fractionDigits}f", truncatedValue
            )
        }
    }
}
