/*
 * Represents one row of the ride log list: either a ride built from a RideLogSummary, or a
 * placeholder row (loading, empty message, not logged in) made by the companion factories. For
 * rides, it formats the date, distance and time for display, using the language and unit read from
 * SettingsUtil. It turns its image flags into a MapImageState, which supplies progress and
 * no-route visibility and a background drawable. state, hasImageLoaded and imageUrl are mutable,
 * so callers update them after the item is created.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

import android.content.Context
import android.graphics.drawable.Drawable
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.models.FendavexConnectLabUploadStatus
import com.fendavex.etuberidemobile.droid.phone.models.StravaUploadStatus
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.text.DateFormat
import java.util.Date

class RideLogViewItem(
    val id: Int? = null,
    val type: RideLogViewType,
    var state: RideLogListState = RideLogListState.DISPLAY,
    val createdDate: Date? = null,
    private val rideDistance: Float? = null,
    private val rideTime: Int = 0,
    var hasImageLoaded: Boolean = false,
    val isVisibleStrava: Boolean = false,
    val isVisibleScl: Boolean = false,
    var imageUrl: String? = null
) {
    companion object {
        fun makeLoadingViewType(): RideLogViewItem {
            return RideLogViewItem(type = RideLogViewType.LOADING)
        }

        fun makeEmptyMessageViewType(): RideLogViewItem {
            return RideLogViewItem(type = RideLogViewType.EMPTY_MESSAGE)
        }

        fun makeNotLoggedInViewType(): RideLogViewItem {
            return RideLogViewItem(
                type = RideLogViewType.NOT_LOGGED_IN
            )
        }
    }

    /**
     * The locale is read once, when the item is built, so a language change later does not
     * reformat items that already exist.
     */
    private val dateFormat = DateFormat.getDateInstance(
        DateFormat.FULL,
        SettingsUtil.getLanguage().locale
    )

    constructor(
        rideLog: RideLogSummary
    ) : this(
        id = rideLog.id,
        type = RideLogViewType.LOG,
        createdDate = rideLog.rideDate,
        rideDistance = rideLog.rideDistance,
        rideTime = rideLog.rideTime.toInt(),
        isVisibleStrava = rideLog.stravaUploadStatus == StravaUploadStatus.UPLOADED,
        isVisibleScl = rideLog.fendavexConnectLabUploadStatus == FendavexConnectLabUploadStatus.UPLOADED
    ) {
        // With no map URL there is nothing to wait for, so the item is marked loaded; imageUrl
        // stays null and getMapImageState gives NO_IMAGE rather than a spinner.
        if (rideLog.mapImageUrl == null) {
            hasImageLoaded = true
        }
    }

    fun getDateString(): String {
        return createdDate
            ?.let { dateFormat.format(it) }
            ?: ""
    }

    fun getRideDistanceString(): String {
        if (rideDistance == null) {
            // A fixed placeholder is shown when the summary has no distance.
            return "---.--"
        }

        // convert to miles/km
        val selectedUnit = SettingsUtil.getUnit()
        val distance = DistanceUnit.KM.convertExactly(selectedUnit, rideDistance * 100.0) / 100

        // Rounds to three decimals, then truncates to two: 1.2349 becomes 1234.9, rint gives 1235,
        // /10 gives 123.5, floor gives 123, /100 gives 1.23.
        val rideDistanceRoundedOff = kotlin.math.floor(
            Math.rint(distance * 1000.0) / 10
        ) / 100

        // Uses locale grouping and two decimals, so 1234.5 becomes "1,234.50" in an English
        // locale.
        return String.format(
            SettingsUtil.getLanguage().locale,
            "%,.2f",
            rideDistanceRoundedOff
        )
    }

    /**
     * rideTime is in seconds, and hours are not capped at 24: 3725 gives "01:02:05" and 90000
     * gives "25:00:00".
     */
    fun getRideTimeString(): String {
        // obtain hour digit
        val hour = "%02d".format(rideTime / 3600)

        // obtain minute and second digits
        val leftRideTime = rideTime % 3600
        val minute = "%02d".format(leftRideTime / 60)
        val second = "%02d".format(leftRideTime % 60)

        // join as hh:mm:ss
        return "$hour:$minute:$second"
    }

    /**
     * The branch order matters: loading wins first, and NO_IMAGE is reached only once loading is
     * done and no URL was set.
     */
    fun getMapImageState(): MapImageState {
        return when {
            !hasImageLoaded -> MapImageState.NOT_LOADED
            hasImageLoaded && imageUrl == null  -> MapImageState.NO_IMAGE
            else -> MapImageState.IMAGE_EXISTS
        }
    }

    /**
     * state, hasImageLoaded and imageUrl are left out, so two items that differ only in display or
     * image-loading progress compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RideLogViewItem) return false
        return id == other.id
                && type == other.type
                && createdDate == other.createdDate
                && rideDistance == other.rideDistance
                && rideTime == other.rideTime
                && isVisibleStrava == other.isVisibleStrava
                && isVisibleScl == other.isVisibleScl
    }

    /**
     * backgroundColor holds a color resource id; getBackgroundDrawable passes it to
     * Context.getDrawable, which returns a drawable of that color.
     */
    enum class MapImageState(
        private val isProgressVisible: Boolean,
        private val isNoRouteTextVisible: Boolean,
        private val backgroundColor: Int
    ) {
        NOT_LOADED(
            isProgressVisible = true,
            isNoRouteTextVisible = false,
            backgroundColor = R.color.background
        ),
        NO_IMAGE(
            isProgressVisible = false,
            isNoRouteTextVisible = true,
            backgroundColor = R.color.no_route_bg_color
        ),
        IMAGE_EXISTS(
            isProgressVisible = false,
            isNoRouteTextVisible = false,
            backgroundColor = android.R.color.transparent
        );

        fun isProgressVisible(): Boolean = isProgressVisible
        fun isNoRouteTextVisible(): Boolean = isNoRouteTextVisible
        fun getBackgroundDrawable(context: Context): Drawable? {
            return context.getDrawable(backgroundColor)
        }
    }
}
