/*
 * Wraps a raw gear value. 255 means no information and 0 is reserved, and only other values count
 * as enabled.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class GearPosition(
    val value: Int = NO_INFORMATION,
) {
    val isNoInformation: Boolean
        get() = value == NO_INFORMATION

    private val isReserved: Boolean
        get() = value == RESERVED

    val isEnabled: Boolean
        get() = isReserved.not() && isNoInformation.not()

    fun isChanged(other: GearPosition): Boolean =
        isNoInformation.not() && other.isNoInformation.not() && this != other

    /**
     * Example: 255 to 3 gives false, 2 to 3 gives true, and 2 to 0 gives false. Unlike isChanged,
     * a reserved last value still allows true.
     */
    fun needsPlayBeep(last: GearPosition): Boolean =
        when {
            this.isEnabled.not() -> false
            last.isNoInformation -> false
            else -> this.value != last.value
        }

    companion object {
        const val RESERVED = 0
        const val NO_INFORMATION = 255
    }
}
