/*
 * Sizes that MyBikeImageRequest sends as its size parameter, as whole numbers.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.etubedb

enum class MyBikeImageSize(val size: Int) {
    FULL(1024),
    THUMB(300),
}
