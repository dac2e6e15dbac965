/*
 * Maps each graph kind to its title string resource and its line colour resource. Both whens are
 * exhaustive, so a new constant needs a branch in each.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class LineGraphType {
    SPEED, POWER;

    @StringRes
    fun getTitleId(): Int {
        return when(this) {
            SPEED -> R.string.item_log_view_speed_line_graph_title
            POWER -> R.string.item_log_view_power_line_graph_title
        }
    }

    @ColorRes
    fun getLineColorId(): Int {
        return when(this) {
            SPEED -> R.color.speed_graph_line
            POWER -> R.color.power_graph_line
        }
    }
}
