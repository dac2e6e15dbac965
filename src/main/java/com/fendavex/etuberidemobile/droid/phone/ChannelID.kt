/*
 * Exposes a single shared channel identifier constant.
 */
package com.fendavex.etuberidemobile.droid.phone

class ChannelID {
    companion object {
        const val CHANNEL_ID = "get_gps"
    }
}
