/*
 * Names the fourteen item view slots with numeric string tags and defines layouts, each listing
 * its visible tags and their count. There are two separate cycles. toggleMap steps MAP_2 to MAP_4
 * to MAP_0 and back to MAP_2, and toggle steps 4 to 6 to 8 to 9 and back to 4. A caller keeps the
 * current value and replaces it with the returned one. indexOfItemViewId finds a tag's position
 * inside a given layout's list.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

/**
 * ItemViewType.fromTag maps these same numbers to sizes: 0 to 9 give SMALL, 10 and 11 give MEDIUM,
 * 12 gives BIG and 13 gives OVER.
 */
const val LINE1_LEFT_SMALL_ITEM_TAG = "0"
const val LINE1_RIGHT_SMALL_ITEM_TAG = "1"
const val LINE2_LEFT_SMALL_ITEM_TAG = "2"
const val LINE2_RIGHT_SMALL_ITEM_TAG = "3"
const val LINE3_LEFT_SMALL_ITEM_TAG = "4"
const val LINE3_RIGHT_SMALL_ITEM_TAG = "5"
const val LINE4_LEFT_SMALL_ITEM_TAG = "6"
const val LINE4_RIGHT_SMALL_ITEM_TAG = "7"
const val LINE5_LEFT_SMALL_ITEM_TAG = "8"
const val LINE5_RIGHT_SMALL_ITEM_TAG = "9"
const val BOTTOM_MEDIUM_ITEM_TAG = "10"
const val TOP_MEDIUM_ITEM_TAG = "11"
const val TOP_BIG_ITEM_TAG = "12"
const val TOP_OVERSIZE_ITEM_TAG = "13"

/**
 * In every entry, itemNumbers equals the size of visibleViewTagList. If you edit a list, update
 * its count to match.
 */
enum class NumberOfItemViewDivider(val visibleViewTagList: List<String>, val itemNumbers: Int) {
    DIVIDED_INTO_MAP_0(emptyList(), 0),
    DIVIDED_INTO_MAP_2(listOf(LINE5_LEFT_SMALL_ITEM_TAG, LINE5_RIGHT_SMALL_ITEM_TAG), 2),
    DIVIDED_INTO_MAP_4(
        listOf(
            LINE4_LEFT_SMALL_ITEM_TAG,
            LINE4_RIGHT_SMALL_ITEM_TAG,
            LINE5_LEFT_SMALL_ITEM_TAG,
            LINE5_RIGHT_SMALL_ITEM_TAG
        ), 4
    ),
    /**
     * Each non-map layout ends with BOTTOM_MEDIUM_ITEM_TAG. As the count grows, the top slot
     * shrinks or gives way to more small rows, and DIVIDED_INTO_9 has no top slot at all.
     */
    DIVIDED_INTO_4(
        listOf(
            TOP_OVERSIZE_ITEM_TAG,
            LINE4_LEFT_SMALL_ITEM_TAG,
            LINE4_RIGHT_SMALL_ITEM_TAG,
            BOTTOM_MEDIUM_ITEM_TAG
        ), 4
    ),
    DIVIDED_INTO_6(
        listOf(
            TOP_BIG_ITEM_TAG,
            LINE3_LEFT_SMALL_ITEM_TAG,
            LINE3_RIGHT_SMALL_ITEM_TAG,
            LINE4_LEFT_SMALL_ITEM_TAG,
            LINE4_RIGHT_SMALL_ITEM_TAG,
            BOTTOM_MEDIUM_ITEM_TAG
        ), 6
    ),
    DIVIDED_INTO_8(
        listOf(
            TOP_MEDIUM_ITEM_TAG,
            LINE2_LEFT_SMALL_ITEM_TAG,
            LINE2_RIGHT_SMALL_ITEM_TAG,
            LINE3_LEFT_SMALL_ITEM_TAG,
            LINE3_RIGHT_SMALL_ITEM_TAG,
            LINE4_LEFT_SMALL_ITEM_TAG,
            LINE4_RIGHT_SMALL_ITEM_TAG,
            BOTTOM_MEDIUM_ITEM_TAG
        ), 8
    ),
    DIVIDED_INTO_9(
        listOf(
            LINE1_LEFT_SMALL_ITEM_TAG,
            LINE1_RIGHT_SMALL_ITEM_TAG,
            LINE2_LEFT_SMALL_ITEM_TAG,
            LINE2_RIGHT_SMALL_ITEM_TAG,
            LINE3_LEFT_SMALL_ITEM_TAG,
            LINE3_RIGHT_SMALL_ITEM_TAG,
            LINE4_LEFT_SMALL_ITEM_TAG,
            LINE4_RIGHT_SMALL_ITEM_TAG,
            BOTTOM_MEDIUM_ITEM_TAG
        ), 9
    );

    companion object {
        /**
         * Holds each of the fourteen tags once, ordered from "0" to "13", so a tag's position here
         * equals its numeric value.
         */
        val ALL = listOf(
            LINE1_LEFT_SMALL_ITEM_TAG,
            LINE1_RIGHT_SMALL_ITEM_TAG,
            LINE2_LEFT_SMALL_ITEM_TAG,
            LINE2_RIGHT_SMALL_ITEM_TAG,
            LINE3_LEFT_SMALL_ITEM_TAG,
            LINE3_RIGHT_SMALL_ITEM_TAG,
            LINE4_LEFT_SMALL_ITEM_TAG,
            LINE4_RIGHT_SMALL_ITEM_TAG,
            LINE5_LEFT_SMALL_ITEM_TAG,
            LINE5_RIGHT_SMALL_ITEM_TAG,
            BOTTOM_MEDIUM_ITEM_TAG,
            TOP_MEDIUM_ITEM_TAG,
            TOP_BIG_ITEM_TAG,
            TOP_OVERSIZE_ITEM_TAG
        )

        /**
         * Returns the first matching position, or -1 if the tag is absent. For example, "7" in
         * DIVIDED_INTO_6's list gives 4, and "12" in DIVIDED_INTO_4's list gives -1.
         */
        fun indexOfItemViewId(tag: String, visibleViewTagList: List<String>) =
            visibleViewTagList.indexOf(tag)
    }

    /**
     * according to the current map number, change the displayed item view
     * @return new number of item view divider
     */
    fun toggleMap(): NumberOfItemViewDivider =
        when (this) {
            // DIVIDED_INTO_MAP_0 and every non-map entry reach the else branch. So calling
            // toggleMap on DIVIDED_INTO_8 enters the map cycle at DIVIDED_INTO_MAP_2.
            DIVIDED_INTO_MAP_2 -> DIVIDED_INTO_MAP_4
            DIVIDED_INTO_MAP_4 -> DIVIDED_INTO_MAP_0
            else -> DIVIDED_INTO_MAP_2
        }

    /**
     * according to the current number of item views, change the displayed item view
     * @return new number of item view divider
     */
    fun toggle(): NumberOfItemViewDivider =
        when (this) {
            // DIVIDED_INTO_9 and all three map entries reach the else branch, so calling toggle
            // from any map layout returns DIVIDED_INTO_4.
            DIVIDED_INTO_4 -> DIVIDED_INTO_6
            DIVIDED_INTO_6 -> DIVIDED_INTO_8
            DIVIDED_INTO_8 -> DIVIDED_INTO_9
            else -> DIVIDED_INTO_4
        }
}
