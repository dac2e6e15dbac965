/*
 * Defines the Strava upload states and the drawable for each. fromValue turns a stored number back
 * into a case by matching rawValue.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.R

enum class StravaUploadStatus(val rawValue: Int) {
    UPLOAD_AVAILABLE(1),
    UPLOADED(2),
    UPLOADING(-1),
    UPLOAD_FAILED(-2),
    UPLOAD_COMPLETED(-3);

    val icon: Int?
    get() {
        return when (this) {
            UPLOAD_AVAILABLE -> R.drawable.ic_strava_upload
            UPLOADED -> R.drawable.ic_strava_uploaded
            UPLOADING -> null
            UPLOAD_FAILED -> R.drawable.ic_upload_failed
            UPLOAD_COMPLETED -> R.drawable.ic_strava_upload_completed
        }
    }

    companion object {

        /**
         * A number that no case has falls back to UPLOAD_AVAILABLE. For example, fromValue(5)
         * returns UPLOAD_AVAILABLE and fromValue(-3) returns UPLOAD_COMPLETED.
         */
        internal fun fromValue(value: Int): StravaUploadStatus {
            return values()
                .firstOrNull { it.rawValue == value } ?: UPLOAD_AVAILABLE
        }
    }
}
