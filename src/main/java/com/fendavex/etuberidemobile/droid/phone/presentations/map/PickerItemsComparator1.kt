/*
 * Orders picker items by ascending sortNumber; any element that is not an ItemElement makes
 * compare throw a ClassCastException.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement

internal class PickerItemsComparator1 <T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val ob1 = o1 as ItemElement
        val ob2 = o2 as ItemElement
        return compareValues(ob1.sortNumber, ob2.sortNumber)
    }
}
