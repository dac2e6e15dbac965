/*
 * Shows the current clock time in a segment. updateDate formats the date through
 * valueFormatter.formatTime and splits the result on ":" into hour, minute, second and, in 12-hour
 * mode, meridian pieces. Hours and minutes become the value text, seconds become the unit text,
 * and the meridian piece sets the title. The title is cached so that repeated identical titles do
 * not call super.updateTitle again. The 24-hour setting is read from the system on every access.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewTimeSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable

import java.util.Date

class TimeSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,

    ) : SegmentView(context, attrs) {
    companion object {
        private const val INDEX_HOUR = 0
        private const val INDEX_MIN = 1
        private const val INDEX_SEC = 2
        private const val INDEX_MERIDIAN = 3
        private const val ANTE_MERIDIAN = "AM"
    }

    override val binding = ViewTimeSegmentBinding.inflate(LayoutInflater.from(context), this, true)

    private var titleText: String = ""

    /**
     * This is a getter rather than a stored value, so a change to the system time format takes
     * effect on the next updateDate.
     */
    private val is24Hours
        get() = DateFormat.is24HourFormat(context)

    override fun updateDate(date: Date) {
        val timeString = valueFormatter.formatTime(date, is24Hours).toString()
        val split = timeString.split(":")
        // The meridian piece at index 3 is read only in 12-hour mode. In 24-hour mode this method
        // does not touch the title.
        if (!is24Hours) {
            updateTitle(split[INDEX_MERIDIAN])
        }
        val time = context.getStringForTextTable(
            R.string.item_hours_and_minutes,
            split[INDEX_HOUR],
            split[INDEX_MIN]
        )
        updateValueText(time)

        this.updateSecondTime(
            split[INDEX_SEC]
        )
    }

    override fun updateTitle(str: String) {
        // In 24-hour mode str is ignored and the fixed clock title is used.
        val titleText = if (is24Hours) {
            context.getString(R.string.title_clock)
        } else {
            getMeridianText(str)
        }
        // Each update in the same half of the day yields the same text, for example "AM" every
        // second. In that case super.updateTitle runs once, and again only when AM changes to PM.
        if (this.titleText == titleText) {
            return
        }
        super.updateTitle(titleText)

        this.titleText = titleText
    }

    private fun getMeridianText(string: String): String {
        // Any piece other than exactly "AM" maps to the PM text.
        return if (string == ANTE_MERIDIAN) {
            resources.getString(R.string.item_meridian_am)
        } else {
            resources.getString(R.string.item_meridian_pm)
        }
    }

    private fun updateSecondTime(second: String) {
        super.updateUnit(second)
    }

    /**
     * Kept visible because the unit text carries the seconds.
     */
    override val isUnitTextVisibility: Boolean
        get() = true
}
