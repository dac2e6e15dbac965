/*
 * Pairs nullable display data with a nullable running flag into one CommonDisplayDataAndRunning,
 * giving null unless both are present.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.models.CommonDisplayData

internal object CommonDisplayDataAndRunningCombiner : (CommonDisplayData?, Boolean?) -> CommonDisplayDataAndRunning? {
    /**
     * Example: (data, null) gives null, while (data, false) gives a result whose running value is
     * false.
     */
    override fun invoke(
        commonDisplayData: CommonDisplayData?,
        isRunning: Boolean?
    ) = commonDisplayData?.let { data -> isRunning?.let { running -> CommonDisplayDataAndRunning(data, running) } }
}
