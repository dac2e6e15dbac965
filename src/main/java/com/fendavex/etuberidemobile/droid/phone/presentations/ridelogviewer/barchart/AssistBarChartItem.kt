/*
 * Builds the rows of the assist-mode bar charts from a ride session, where each item carries a
 * label, an optional assist mode, a parameter (distance in the user's unit or time), its usage
 * percentage and the largest percentage in its group for scaling bars. Name-only factories create
 * placeholder items through the secondary constructor, whose dummy -1 values mark that there is no
 * data yet. makeAssistItems picks the basic or the two-profile path from the session's assistType.
 * Both paths divide each mode value by the list sum and pass the fractions to fixedPercentages,
 * and then makeItemList pairs the values with the mode list for the bike genre and folds the WALK
 * entries into one item.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.fixedPercentages
import com.fendavex.etuberidemobile.droid.phone.models.AssistModeEnum
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.Option
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

/**
 * アシストの情報
 *
 * chartDisplayModeによってparameterの意味（距離・時間）が変わる
 */
class AssistBarChartItem(
    val name: String,
    val assistMode: AssistModeEnum?,
    val parameter: Float,
    val usageRatio: Int,
    val maxUsageRatio: Int,
    val chartDisplayMode: ChartDisplayMode,
) {

    companion object {
        /**
         * Length of the zero-filled lists used when a profile has no per-mode data, so that a
         * missing profile still yields a full block of values for makeItemList to match against
         * modes by index.
         */
        private const val ASSIST_MODE_COUNT = 6

        /**
         * Placeholder parameter for name-only items; together with DUMMY_USAGE_RATIO it marks an
         * item whose values are not known yet.
         */
        const val DUMMY_VALUE = -1.0f
        const val DUMMY_USAGE_RATIO = -1

        /**
         * Values of sessionMessage.assistType that makeAssistItems dispatches on; any other value
         * gives an empty chart.
         */
        private const val ASSIST_TYPE_BASIC: Short = 0
        private const val ASSIST_TYPE_ASSIST_PROFILE_BASIC: Short = 1

        /**
         * プロフィールごとの使用（距離・時間）表示カスタムViewの初期化に使用するメソッド。
         */
        fun makeAssistProfileUseRatioNameOnlyItems(context: Context, assistProfile1Name: String?, assistProfile2Name: String?): List<AssistBarChartItem> {
            // Profile 1 always comes first and profile 2 second, and a null name falls back to the
            // default string resource for that profile.
            return listOf(
                AssistBarChartItem(assistProfile1Name ?: context.getString(R.string.item_profile1_default)),
                AssistBarChartItem(assistProfile2Name ?: context.getString(R.string.item_profile2_default)),
            )
        }

        /**
         * アシスト（パワーアシストの種類）割合棒グラフの名前部分のみ作成
         */
        fun makeAssistBarNameOnlyItems(context: Context, bikeGenre: Int?): List<AssistBarChartItem> {
            // 車種 1 の場合は MTB 用のアシストモード
            return (if (bikeGenre == 1) AssistModeEnum.makeMTBAssistModeValues() else AssistModeEnum.makeAssistModeValues())
                .map {
                    AssistBarChartItem(it.getAssistString(context))
                }
        }

        /**
         * アシストプロフィール別のアシスト（パワーアシストの種類）割合棒グラフの名前部分のみ作成
         */
        fun makeAssistProfileBarNameOnlyItems(context: Context, assistProfile1: Option.AssistProfile?, assistProfile2: Option.AssistProfile?): List<AssistBarChartItem> {
            // Each profile borrows the other's bike genre when its own is missing, so one known
            // genre is enough; if neither profile has one, no labels are built.
            val assistProfile1BikeGenre = assistProfile1?.bikeGenre ?: assistProfile2?.bikeGenre
            assistProfile1BikeGenre
                ?: return emptyList()

            // Example: profile 1 is null and profile 2 has genre 1, so both blocks below use the
            // MTB mode list.
            val assistProfile2BikeGenre = assistProfile2?.bikeGenre ?: assistProfile1?.bikeGenre
            assistProfile2BikeGenre
                ?: return emptyList()

            // Genre 1 selects the MTB mode list and any other genre the standard one; the profile
            // 1 labels come before the profile 2 labels, the same order that
            // makeAssistProfileAssistItems uses for its items.
            val profile1Items = AssistModeEnum.let {
                if (assistProfile1BikeGenre == 1) it.makeMTBAssistModeValues()
                else it.makeAssistModeValues()
            }.map {
                AssistBarChartItem(it.getAssistString(context))
            }
            val profile2Items = AssistModeEnum.let {
                if (assistProfile2BikeGenre == 1) it.makeMTBAssistModeValues()
                else it.makeAssistModeValues()
            }.map {
                AssistBarChartItem(it.getAssistString(context))
            }
            return profile1Items + profile2Items
        }

        /**
         * プロフィールごとの使用（距離・時間）表示カスタムViewで使用するメソッド。
         */
        fun makeAssistProfileUseRatioItems(
            context: Context,
            chartDisplayMode: ChartDisplayMode,
            sessionMessage: SessionMessage,
            assistProfile1Name: String?,
            assistProfile2Name: String?,
        ): List<AssistBarChartItem> {

            // Each profile's per-mode values are summed into one total per profile, and a null
            // list counts as 0; distances are converted only after summing.
            val parameterOfAssistProfileList = when (chartDisplayMode) {
                ChartDisplayMode.DISTANCE -> {
                    listOf(
                        sessionMessage.distanceOfProfile1AssistModes?.sum() ?: 0f,
                        sessionMessage.distanceOfProfile2AssistModes?.sum() ?: 0f,
                    ).map {
                        convertDistance(it)
                    }
                }

                // Time totals are used as stored, with no unit conversion.
                ChartDisplayMode.TIME -> {
                    listOf(
                        sessionMessage.timeOfProfile1AssistModes?.sum() ?: 0f,
                        sessionMessage.timeOfProfile2AssistModes?.sum() ?: 0f,
                    )
                }
            }

            // Returning here when both totals are zero also keeps the sum used as a divisor below
            // from being zero.
            if (parameterOfAssistProfileList.isEmpty() ||parameterOfAssistProfileList.all { it == 0.0f }) {
                return emptyList()
            }

            // Example: totals 3.0 and 1.0 give fractions 0.75 and 0.25, which go to
            // fixedPercentages; ratioMax is the larger resulting value and is shared by both items
            // so their bars use the same scale.
            val usageRatioOfAssistProfileList = parameterOfAssistProfileList.map { it / parameterOfAssistProfileList.sum() }.fixedPercentages()
            val ratioMax = usageRatioOfAssistProfileList.maxOrNull() ?: 0

            // Builds one profile item; index selects the matching usage ratio, and assistMode is
            // null because the row stands for a whole profile rather than a mode.
            val makeAssistProfileItem: (index: Int, name: String, parameter: Float) -> AssistBarChartItem? = { index, name, parameter ->
                AssistBarChartItem(
                    name = name,
                    assistMode = null,
                    parameter = parameter,
                    usageRatio = usageRatioOfAssistProfileList[index],
                    maxUsageRatio = ratioMax,
                    chartDisplayMode = chartDisplayMode,
                )
            }

            // Index 0 maps to profile 1 and index 1 to profile 2; the return in the else branch
            // exits makeAssistProfileUseRatioItems itself, so any further entry would make the
            // whole result empty.
            return parameterOfAssistProfileList.mapIndexedNotNull { index, parameter ->
                when (index) {
                    0 -> {
                        makeAssistProfileItem(0, assistProfile1Name ?: context.getString(R.string.item_profile1_default), parameter)
                    }

                    1 -> {
                        makeAssistProfileItem(1, assistProfile2Name ?: context.getString(R.string.item_profile2_default), parameter)
                    }

                    else -> {
                        return emptyList()
                    }
                }
            }
        }

        /**
         * アシスト（パワーアシストの種類）割合棒グラフで使用するメソッド。
         */
        fun makeAssistItems(
            context: Context,
            chartDisplayMode: ChartDisplayMode,
            sessionMessage: SessionMessage,
            bikeGenre: Int?,
            secondBikeGenre: Int? = null,
        ): List<AssistBarChartItem?> {

            // The basic path yields one block of items, and the profile path yields two blocks in
            // which a profile without a bike genre is filled with nulls.
            return when (sessionMessage.assistType) {
                ASSIST_TYPE_BASIC -> {
                    makeBasicAssistItems(
                        context = context,
                        chartDisplayMode = chartDisplayMode,
                        sessionMessage = sessionMessage,
                        bikeGenre = bikeGenre,
                    )
                }

                ASSIST_TYPE_ASSIST_PROFILE_BASIC -> {
                    makeAssistProfileAssistItems(
                        context = context,
                        chartDisplayMode = chartDisplayMode,
                        sessionMessage = sessionMessage,
                        assistProfile1BikeGenre = bikeGenre,
                        assistProfile2BikeGenre = secondBikeGenre,
                    )
                }

                else -> {
                    emptyList()
                }
            }
        }

        /**
         * アシストプロフィール別のアシスト（パワーアシストの種類）割合棒グラフで使用するメソッド。
         */
        fun makeAssistProfileItems(
            context: Context,
            chartDisplayMode: ChartDisplayMode,
            sessionMessage: SessionMessage,
            assistProfile1: Option.AssistProfile?,
            assistProfile2: Option.AssistProfile?,
        ): List<AssistBarChartItem?> =
            makeAssistItems(context, chartDisplayMode, sessionMessage, assistProfile1?.bikeGenre, assistProfile2?.bikeGenre)

        /**
         * ベーシックアシスト割合棒グラフのアシストの種類項目を作成
         */
        private fun makeBasicAssistItems(
            context: Context,
            chartDisplayMode: ChartDisplayMode,
            sessionMessage: SessionMessage,
            bikeGenre: Int?,
        ): List<AssistBarChartItem> {

            // A null list for the selected display mode means there is no data, so no items are
            // built.
            val valueOfAssistModes = when (chartDisplayMode) {
                ChartDisplayMode.DISTANCE -> sessionMessage.distanceOfAssistModes?.map { convertDistance(it) }
                ChartDisplayMode.TIME -> sessionMessage.timeOfAssistModes
            } ?: return emptyList()

            // An empty or all-zero mode list yields no items, so its sum is never used as a zero divisor.
            if (valueOfAssistModes.isEmpty() || valueOfAssistModes.all { it == 0.0f }) return emptyList()

            // Example: values [10, 30, 0, 0, 60, 0] sum to 100, giving fractions 0.1, 0.3, 0, 0,
            // 0.6, 0 before fixedPercentages.
            val usageRatioList = valueOfAssistModes.map { it / valueOfAssistModes.sum() }.fixedPercentages()

            return makeItemList(
                context = context,
                bikeGenre = bikeGenre,
                valueOfAssistModes = valueOfAssistModes,
                usageRatioList = usageRatioList,
                chartDisplayMode = chartDisplayMode
            )
        }

        /**
         * アシストプロフィールベーシックアシストの割合棒グラフのアシストの種類項目を生成
         */
        private fun makeAssistProfileAssistItems(
            context: Context,
            chartDisplayMode: ChartDisplayMode,
            sessionMessage: SessionMessage,
            assistProfile1BikeGenre: Int?,
            assistProfile2BikeGenre: Int?,
        ): List<AssistBarChartItem?> {

            // プロフィール1の距離、経過時間（秒）を生成
            val profileValueOfAssistModes1 = when (chartDisplayMode) {
                // A missing profile list is replaced by ASSIST_MODE_COUNT zeros, so that profile
                // still yields its own block of entries.
                ChartDisplayMode.DISTANCE -> sessionMessage.distanceOfProfile1AssistModes?.map { convertDistance(it) }
                ChartDisplayMode.TIME -> sessionMessage.timeOfProfile1AssistModes
            } ?: List(ASSIST_MODE_COUNT) { 0f }

            // プロフィール2の距離、経過時間（秒）を生成
            val profileValueOfAssistModes2 = when (chartDisplayMode) {
                ChartDisplayMode.DISTANCE -> sessionMessage.distanceOfProfile2AssistModes?.map { convertDistance(it) }
                ChartDisplayMode.TIME -> sessionMessage.timeOfProfile2AssistModes
            } ?: List(ASSIST_MODE_COUNT) { 0f }

            // The chart is dropped only when both profiles are entirely zero; one empty profile is
            // still shown beside the other.
            if (profileValueOfAssistModes1.all { it == 0.0f } && profileValueOfAssistModes2.all { it == 0.0f }) {
                return emptyList()
            }

            // プロフィール1の各アシストの使用率を生成
            val profileUsageRatioList1 = if (profileValueOfAssistModes1.all { it == 0.0f })
                // An all-zero profile gets zero ratios directly instead of dividing by a zero sum.
                List(ASSIST_MODE_COUNT) { 0 }
            else
                profileValueOfAssistModes1.map { it / profileValueOfAssistModes1.sum() }.fixedPercentages()

            // プロフィール2の各アシストの使用率を生成
            val profileUsageRatioList2 = if (profileValueOfAssistModes2.all { it == 0.0f })
                List(ASSIST_MODE_COUNT) { 0 }
            else
                profileValueOfAssistModes2.map { it / profileValueOfAssistModes2.sum() }.fixedPercentages()

            // プロフィール1のアシスト項目を生成
            val profileItems1 = makeItemList(
                context = context,
                bikeGenre = assistProfile1BikeGenre,
                valueOfAssistModes = profileValueOfAssistModes1,
                usageRatioList = profileUsageRatioList1,
                chartDisplayMode = chartDisplayMode
            ).let {
                // 車種が指定されてない場合、アシストモード数分nullを返す
                if (assistProfile1BikeGenre == null)
                    // Items are swapped for the same number of nulls, so the profile 2 block still
                    // follows a profile 1 block of matching length.
                    List(it.size) { null }
                else it
            }

            // プロフィール2のアシスト項目を生成
            val profileItems2 = makeItemList(
                context = context,
                bikeGenre = assistProfile2BikeGenre,
                valueOfAssistModes = profileValueOfAssistModes2,
                usageRatioList = profileUsageRatioList2,
                chartDisplayMode = chartDisplayMode
            ).let {
                // 車種が指定されてない場合、アシストモード数分nullを返す
                if (assistProfile2BikeGenre == null)
                    List(it.size) { null }
                else it
            }

            // Profile 1 entries first, then profile 2, the same order as
            // makeAssistProfileBarNameOnlyItems.
            return profileItems1 + profileItems2
        }

        /**
         * アシストの種類項目を作成
         */
        private fun makeItemList(
            context: Context,
            bikeGenre: Int?,
            valueOfAssistModes: List<Float>,
            usageRatioList: List<Int>,
            chartDisplayMode: ChartDisplayMode,
        ): List<AssistBarChartItem> {
            // An empty ratio list yields no items; otherwise ratioMax is the largest ratio of this
            // one list, so bars scale within a single profile.
            val ratioMax = usageRatioList.maxOrNull() ?: return emptyList()

            // 車種 1 の場合は MTB 用のアシストモード
            val assistModes = bikeGenre?.let {
                // A null genre falls back to the standard mode list, just as any genre other than
                // 1 does.
                if (it == 1) AssistModeEnum.makeMTBAssistModeValues() else AssistModeEnum.makeAssistModeValues()
            } ?: AssistModeEnum.makeAssistModeValues()

            // Every item built by this lambda shares the same ratioMax and chartDisplayMode.
            val makeAssistItem: (name: String, mode: AssistModeEnum, parameter: Float, usageRatio: Int) -> AssistBarChartItem = { name, mode, parameter, usageRatio ->
                AssistBarChartItem(
                    name = name,
                    assistMode = mode,
                    parameter = parameter,
                    usageRatio = usageRatio,
                    maxUsageRatio = ratioMax,
                    chartDisplayMode = chartDisplayMode,
                )
            }

            // WALK 以外は、そのまま表示
            // WALK は最初の項目の値を保持し、次の WALK 項目にまとめて表示
            var parameterWalk: Float? = null
            // Both WALK holders are captured by the lambda below and persist across iterations, so
            // they carry the first WALK entry forward to later indexes.
            var usageRatioWalk: Int? = null

            // Values are matched to modes by position; a value past the end of the mode list, or a
            // mode with no display string, is dropped, and usageRatioList is read at the same
            // index.
            return valueOfAssistModes.mapIndexedNotNull { index, parameter ->
                val mode = assistModes.getOrNull(index) ?: return@mapIndexedNotNull null
                val name = mode.getAssistString(context) ?: return@mapIndexedNotNull null
                // Each non-WALK mode becomes exactly one item with its own value and ratio.
                if (mode != AssistModeEnum.WALK) {
                    makeAssistItem(name, mode, parameter, usageRatioList[index])
                } else {
                    // WALK モードの項目は一つに統合する
                    (parameterWalk != null || usageRatioWalk != null).let {
                        // A later WALK entry emits one combined item. Example: the first WALK
                        // holds 5.0 with ratio 10 and the next holds 3.0 with ratio 4, which gives
                        // a single WALK item of 8.0 and 14.
                        if (it) {
                            makeAssistItem(
                                name, mode,
                                parameter + (parameterWalk ?: 0.0f), (usageRatioList[index] + (usageRatioWalk ?: 0))
                            )
                        } else {
                            // The first WALK entry is stored and emits nothing, so it never
                            // appears as an item on its own.
                            parameterWalk = parameter
                            usageRatioWalk = usageRatioList[index]
                            null
                        }
                    }
                }
            }
        }

        /**
         * 距離の単位はm。これをKm単位に変換してから、ユーザー指定の単位に変換
         */
        private fun convertDistance(distance: Float) = DistanceUnit.KM.convertExactly(
            SettingsUtil.getUnit(),
            distance.toDouble() / 1000.toDouble()
        ).toFloat()
    }

    /**
     * Creates a name-only item used to set up a chart before data exists; the DUMMY_* constants in
     * parameter and both ratios mark that the values are absent.
     */
    constructor(name: String) : this(
        name = name,
        assistMode = null,
        parameter = DUMMY_VALUE,
        usageRatio = DUMMY_USAGE_RATIO,
        maxUsageRatio = DUMMY_USAGE_RATIO,
        chartDisplayMode = ChartDisplayMode.DISTANCE,
    )
}
