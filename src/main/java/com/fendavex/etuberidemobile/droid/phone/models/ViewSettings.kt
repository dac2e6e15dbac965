/*
 * Pairs a divider setting with per-item segment settings. fromItemElements builds these settings
 * by wrapping each item element in a SegmentElementSetting, one-to-one and in the same order.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.NumberOfItemViewDivider

data class ViewSettings(
    val numberOfItemViewDivider: NumberOfItemViewDivider,
    val elements: List<SegmentElementSetting>,
) {
    companion object {
        fun fromItemElements(numberOfItemViewDivider: NumberOfItemViewDivider, itemElements: List<ItemElement>): ViewSettings {
            // An empty item list yields settings with an empty element list, not null.
            val elements = ArrayList<SegmentElementSetting>()
            itemElements.forEach {
                elements.add(SegmentElementSetting(it))
            }
            return ViewSettings(numberOfItemViewDivider, elements)
        }
    }
}
