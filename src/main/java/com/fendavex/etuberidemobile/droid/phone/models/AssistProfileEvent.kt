/*
 * Writes the chosen assist profile's value into a FIT event builder when invoked; the profile is
 * fixed at construction, so each change needs a new instance.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class AssistProfileEvent(private val currentAssistProfile: StepsAssistProfileName.ProfileNo) : (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.assistProfile = currentAssistProfile.value
    }
}
