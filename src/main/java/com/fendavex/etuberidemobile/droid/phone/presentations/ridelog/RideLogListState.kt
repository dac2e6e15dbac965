/*
 * Row mode: DISPLAY is normal viewing; UNSELECTED and SELECTED both mean delete mode.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

enum class RideLogListState {
    DISPLAY,
    UNSELECTED,
    SELECTED;

    fun isDisplay(): Boolean = this == DISPLAY

    fun isSelected(): Boolean = this == SELECTED

    fun isDeleteMode(): Boolean = this != DISPLAY
}
