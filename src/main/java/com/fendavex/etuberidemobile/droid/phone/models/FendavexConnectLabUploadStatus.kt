/*
 * Defines the upload states for the lab service and the drawable for each. It gives fromValue a
 * stored number and gets back the matching case, using rawValue.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.R

enum class FendavexConnectLabUploadStatus(val rawValue: Int) {
    UPLOAD_AVAILABLE(1),
    UPLOADED(2),
    UPLOADING(-1),
    UPLOAD_FAILED(-2),
    UPLOAD_COMPLETED(-3);

    /**
     * This is null only for UPLOADING, which has no icon. UPLOAD_FAILED uses the same
     * ic_upload_failed drawable as StravaUploadStatus.
     */
    val icon: Int?
    get() {
        return when (this) {
            UPLOAD_AVAILABLE -> R.drawable.ic_fendavex_connect_lab_upload
            UPLOADED -> R.drawable.ic_fendavex_connect_lab_uploaded
            UPLOADING -> null
            UPLOAD_FAILED -> R.drawable.ic_upload_failed
            UPLOAD_COMPLETED -> R.drawable.ic_fendavex_connect_lab_upload_completed
        }
    }

    companion object {

        /**
         * A number that no case has falls back to UPLOAD_AVAILABLE. For example, fromValue(0)
         * returns UPLOAD_AVAILABLE and fromValue(-2) returns UPLOAD_FAILED.
         */
        internal fun fromValue(value: Int): FendavexConnectLabUploadStatus {
            return values()
                .firstOrNull { it.rawValue == value } ?: UPLOAD_AVAILABLE
        }
    }
}
