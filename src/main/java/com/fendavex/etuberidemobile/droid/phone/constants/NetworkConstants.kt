/*
 * Holds two compile-time base URL strings, each ending with a slash.
 */
package com.fendavex.etuberidemobile.droid.phone.constants

object NetworkConstants {
    const val ID_PORTAL_URL = "https://id.example/"
    const val E_TUBE_DB_BASE_URL = "https://db.example/"
}
