/*
 * Holds a three-part version number parsed from a dotted string and tells whether another version
 * is newer than this one.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class AppVersion(val major: Int, val minor: Int, val revision: Int) {
    /**
     * Compares major, then minor, then revision. It returns true only when upVersion is strictly
     * newer, so 2.0.1 against 2.0.1 gives false.
     */
    fun isUpVersion(upVersion: AppVersion): Boolean {
        if (major != upVersion.major) return major < upVersion.major

        if(minor != upVersion.minor) return minor < upVersion.minor

        if(revision < upVersion.revision) return true

        return false
    }

    companion object {
        @JvmStatic
        val CURRENT: AppVersion = create("2.0.1")

        @JvmStatic
        fun create(version: String): AppVersion {
            val numbers = version.split(".")
            return AppVersion(numbers[0].toInt(), numbers[1].toInt(), numbers[2].toInt())
        }
    }
}
