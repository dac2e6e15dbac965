package com.fendavex.etuberidemobile.droid.phone.models

import java.util.Date

/**
 * Represents the URL to a bike image
 * and keeps track if the URL expired
 *
 * @property   thumbnailUrl The URL to an image. May be null
 * @property   loadedTime   Defaults to the system's time when the instance is created
 */
data class MyBikeImage(
    val thumbnailUrl: String?,
    private val loadedTime: Date = Date()
) {
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, so this expires once more than one hour has passed since
     * loadedTime.
     */
    val isExpired get() = loadedTime.time + (1000 * 60 * 60) < Date().time
}
