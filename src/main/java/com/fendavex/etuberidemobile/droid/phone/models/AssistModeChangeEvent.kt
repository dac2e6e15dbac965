/*
 * Writes the stored assist mode into a FIT event builder, narrowed to Short, so values outside
 * -32768..32767 wrap.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class AssistModeChangeEvent(private val assistMode: Int) : (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.assistMode = assistMode.toShort()
    }
}
