/*
 * Names pages 0 to 5. MAP is always shown, and each other page is shown only when the view
 * settings repository selects its page number.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication

enum class ViewNumber(val pageNumber: Int) {
    MAP(0),
    VIEW1(1),
    VIEW2(2),
    VIEW3(3),
    VIEW4(4),
    VIEW5(5);

    fun isDisplaying(): Boolean {
        return this == MAP || ETubeRideApplication.instance.viewSettingsRepository.selectViews.contains(pageNumber)
    }

    companion object {
        internal fun fromValue(value: Int): ViewNumber {
            for (d in values()) {
                if (d.pageNumber == value) {
                    return d
                }
            }
            // Unmatched numbers, such as 7, fall back to MAP instead of failing.
            return MAP
        }
    }
}
