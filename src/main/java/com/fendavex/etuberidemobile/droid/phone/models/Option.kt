/*
 * Holds optional ride summary values (battery used, power, per-side efficiency, assist profiles)
 * together with a bitmask that selects which graphs to show. The companion's buildDisplayFlag
 * turns the booleans set on a GraphDisplayFlagBuilder into that mask, one bit per graph. The
 * needsShow getters read those bits back. A null mask makes every getter return true, so an Option
 * built without a flag shows all graphs.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class Option(
        val usedBattery: Int?,
        val bikeType: Short?,
        val maxPower: Int?,
        val averagePower: Int?,
        val leftMaxEfficiency: Int?,
        val rightMaxEfficiency: Int?,
        val leftAverageEfficiency: Int?,
        val rightAverageEfficiency: Int?,
        val bikeGenre: Int?,
        val assistProfile1: AssistProfile?,
        val assistProfile2: AssistProfile?,
        private val graphDisplayFlag: Int?
        ) {

    companion object {

        /**
         * Each flag is a distinct single bit from 0x1 to 0x80, so all of them fit in the low byte
         * that needsShowAnyOneGraph tests with 0xff.
         */
        private const val SPEED_FLAG = 0x1
        private const val POWER_FLAG = 0x2
        private const val ASSIST_POWER_FLAG = 0x4
        private const val GEAR_FRONT_FLAG = 0x8
        private const val GEAR_REAR_11_FLAG = 0x10
        private const val GEAR_REAR_12_FLAG = 0x20
        private const val LEFT_AND_RIGHT_POWER_FLAG = 0x40
        private const val ASSIST_PROFILE_FLAG = 0x80

        const val ERROR_BATTERY_LEVEL = 0xFF

        /**
         * Starts from 0 and ORs in the bit for each builder field left true. For example,
         * hasSpeedValue and hasPower give 0x1 or 0x2 = 0x3. Setting nothing returns 0, which makes
         * every needsShow getter false, unlike a null mask.
         */
        fun buildDisplayFlag(f: GraphDisplayFlagBuilder.() -> Unit): Int {
            val config = GraphDisplayFlagBuilder().apply(f)
            var graphDisplayFlag = 0
            if (config.hasSpeedValue) {
                graphDisplayFlag = graphDisplayFlag or SPEED_FLAG
            }
            if (config.hasPower) {
                graphDisplayFlag = graphDisplayFlag or POWER_FLAG
            }
            if (config.hasAssistPower) {
                graphDisplayFlag = graphDisplayFlag or ASSIST_POWER_FLAG
            }
            if (config.hasFrontGear) {
                graphDisplayFlag = graphDisplayFlag or GEAR_FRONT_FLAG
            }
            if (config.hasRear11Gear) {
                graphDisplayFlag = graphDisplayFlag or GEAR_REAR_11_FLAG
            }
            if (config.hasRear12Gear) {
                graphDisplayFlag = graphDisplayFlag or GEAR_REAR_12_FLAG
            }
            if (config.hasLeftRightPower) {
                graphDisplayFlag = graphDisplayFlag or LEFT_AND_RIGHT_POWER_FLAG
            }
            if (config.hasAssistProfile) {
                graphDisplayFlag = graphDisplayFlag or ASSIST_PROFILE_FLAG
            }
            return graphDisplayFlag
        }
    }

    /**
     * All fields default to false, so only the fields set inside the buildDisplayFlag lambda add
     * bits.
     */
    class GraphDisplayFlagBuilder {
        var hasSpeedValue: Boolean = false
        var hasPower: Boolean = false
        var hasAssistPower: Boolean = false
        var hasFrontGear: Boolean = false
        var hasRear11Gear: Boolean = false
        var hasRear12Gear: Boolean = false
        var hasLeftRightPower: Boolean = false
        var hasAssistProfile: Boolean = false
    }

    /**
     * Leaves every value null, so both efficiency checks are false and, with no mask, every graph
     * is shown.
     */
    constructor(): this(null, null, null, null, null, null, null, null, null, null, null, null)

    data class AssistProfile(val bikeGenre: Int?, val name: String?)

    /**
     * True when either side has a value; the other side may still be null.
     */
    val hasMaxEfficiency: Boolean
        get() = rightMaxEfficiency != null || leftMaxEfficiency != null

    val hasAverageEfficiency: Boolean
        get() = rightAverageEfficiency != null || leftAverageEfficiency != null

    // A missing flag means every graph is shown
    val needsShowAnyOneGraph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and 0xff) != 0

    /**
     * With mask 0x3, this and needsShowPowerGraph are true while needsShowAssistGraph is false.
     */
    val needsShowSpeedGraph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and SPEED_FLAG) != 0

    val needsShowPowerGraph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and POWER_FLAG) != 0

    val needsShowAssistGraph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and ASSIST_POWER_FLAG) != 0

    val needsShowGearFrontGraph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and GEAR_FRONT_FLAG) != 0

    val needsShowGearRear11Graph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and GEAR_REAR_11_FLAG) != 0

    val needsShowGearRear12Graph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and GEAR_REAR_12_FLAG) != 0

    val needsShowLeftAndRightPowerGraph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and LEFT_AND_RIGHT_POWER_FLAG) != 0

    val needsShowAssistProfileGraph: Boolean
        get() = graphDisplayFlag == null || (graphDisplayFlag and ASSIST_PROFILE_FLAG) != 0
}
