/*
 * Maps each item view size category to fractional layout margins for its title and unit text, and
 * turns an integer tag into a category. A caller gets a category from fromTag and then reads its
 * margin properties. Only the OVER title top margin depends on an argument, which says whether a
 * gauge is shown. All values come from the private constants in the companion object, which are
 * grouped by size.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

enum class ItemViewType {
    OVER, BIG, MEDIUM, SMALL;

    /**
     * SMALL and MEDIUM get the same value from every margin member, so callers can treat them as
     * one case.
     */
    val isSmallOrMedium: Boolean
        get() = when (this) {
            SMALL, MEDIUM -> true
            else -> false
        }

    val isOver: Boolean
        get() = when (this) {
            OVER -> true
            else -> false
        }

    /**
     * Only OVER depends on needsShowGauge: OVER gives 0.166f with a gauge and 0.031f without one.
     * BIG always gives 0.046f, and SMALL or MEDIUM always give 0.057f.
     */
    fun textTitleTopMargin(needsShowGauge: Boolean): Float =
        when (this) {
            OVER -> if (needsShowGauge) {
                OVERSIZE_TEXT_TITLE_TOP_PERCENT_MARGIN
            } else {
                OVERSIZE_TEXT_TITLE_TOP_PERCENT_MARGIN_NO_GAUGE
            }

            BIG -> BIG_TITLE_TOP_PERCENT_MARGIN
            else -> TITLE_TOP_PERCENT_MARGIN
        }

    /**
     * BIG falls into the else branch here and in textTitleEndMargin, so it shares the default
     * start and end margins. Only the unit margins and the title top margin differ for BIG.
     */
    val textTitleStartMargin: Float
        get() =
            when (this) {
                OVER -> OVERSIZE_TEXT_TITLE_START_PERCENT_MARGIN
                else -> TITLE_START_PERCENT_MARGIN
            }

    val textTitleEndMargin: Float
        get() =
            when (this) {
                OVER -> OVERSIZE_TEXT_TITLE_END_PERCENT_MARGIN
                else -> TITLE_END_PERCENT_MARGIN
            }

    /**
     * Unit top and bottom margins have three cases each. For example, BIG gives 0.887f and 0.953f,
     * while SMALL gives 0.827f and 0.923f.
     */
    val textUnitTopMargin: Float
        get() =
            when (this) {
                BIG -> BIG_TEXT_UNIT_TOP_PERCENT_MARGIN
                OVER -> OVERSIZE_TEXT_UNIT_TOP_PERCENT_MARGIN
                else -> UNIT_TOP_PERCENT_MARGIN
            }

    val textUnitBottomMargin: Float
        get() =
            when (this) {
                BIG -> BIG_TEXT_UNIT_BOTTOM_PERCENT_MARGIN
                OVER -> OVERSIZE_TEXT_UNIT_BOTTOM_PERCENT_MARGIN
                else -> UNIT_BOTTOM_PERCENT_MARGIN
            }

    companion object {
        // Big
        private const val BIG_TITLE_TOP_PERCENT_MARGIN = 0.046f
        private const val BIG_TEXT_UNIT_TOP_PERCENT_MARGIN = 0.887f
        private const val BIG_TEXT_UNIT_BOTTOM_PERCENT_MARGIN = 0.953f

        // Default (Small and Medium; start and end margins also for Big)
        private const val TITLE_TOP_PERCENT_MARGIN = 0.057f
        private const val TITLE_START_PERCENT_MARGIN = 0.056f
        private const val TITLE_END_PERCENT_MARGIN = 0.944f
        private const val UNIT_TOP_PERCENT_MARGIN = 0.827f
        private const val UNIT_BOTTOM_PERCENT_MARGIN = 0.923f

        // OverSize
        private const val OVERSIZE_TEXT_TITLE_TOP_PERCENT_MARGIN = 0.166f
        private const val OVERSIZE_TEXT_TITLE_TOP_PERCENT_MARGIN_NO_GAUGE = 0.031f
        private const val OVERSIZE_TEXT_TITLE_START_PERCENT_MARGIN = 0.308f
        private const val OVERSIZE_TEXT_TITLE_END_PERCENT_MARGIN = 0.692f
        private const val OVERSIZE_TEXT_UNIT_TOP_PERCENT_MARGIN = 0.78f
        private const val OVERSIZE_TEXT_UNIT_BOTTOM_PERCENT_MARGIN = 0.833f

        /**
         * The ranges match the string tag constants in NumberOfItemViewDivider.kt: "0" to "9" are
         * small slots, "10" and "11" are medium, "12" is big and "13" is oversize. Any other
         * value, including a negative one, throws IllegalArgumentException.
         */
        fun fromTag(tag: Int): ItemViewType =
            when (tag) {
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9 -> SMALL
                10, 11 -> MEDIUM
                12 -> BIG
                13 -> OVER
                else -> throw IllegalArgumentException("A tag must be between 0 and 13 [tag: $tag]")
            }
    }
}
