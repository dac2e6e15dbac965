/*
 * Maps each footer tab to its position, its menu item id and its background image; all four tabs
 * use the same background.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class FooterTab(
    val index: Int,
    @IdRes val itemId: Int,
    @DrawableRes val backgroundResource: Int
) {
    BIKE(
        index = 0,
        itemId = R.id.connection,
        backgroundResource = R.mipmap.img_ride_background
    ),
    RIDE(
        index = 1,
        itemId = R.id.ride,
        backgroundResource = R.mipmap.img_ride_background
    ),
    LOG(
        index = 2,
        itemId = R.id.log,
        backgroundResource = R.mipmap.img_ride_background
    ),
    SETTING(
        index = 3,
        itemId = R.id.setting,
        backgroundResource = R.mipmap.img_ride_background
    );

    companion object {
        /**
         * Looks up the tab whose itemId equals id. Any id that matches no tab falls back to BIKE
         * rather than throwing.
         */
        fun fromId(@IdRes id: Int): FooterTab {
            return values()
                .firstOrNull { it.itemId == id }
                ?: BIKE
        }
    }
}
