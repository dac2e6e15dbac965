/*
 * Pairs a CommonDisplayData snapshot with a running flag so both travel together as one value.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.models.CommonDisplayData

data class CommonDisplayDataAndRunning(
    val commonDisplayData: CommonDisplayData,
    val isRunning: Boolean
)
