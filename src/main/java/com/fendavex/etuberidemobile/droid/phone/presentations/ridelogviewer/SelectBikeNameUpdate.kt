/*
 * Applies a bike-name result: closes the progress dialog, then has the view update the bike name
 * from the item the shared reference holds when this runs.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import kotlin.jvm.internal.Ref

internal class SelectBikeNameUpdate(
        private val parent: SelectBikeNameCallback,
        private val bikeItem: Ref.ObjectRef<RideLogBasicInformationItem>
) {

    fun invokeSuspend() {
        parent.presenter.view.dismissProgressDialog()
        parent.presenter.view.updateBikeName(bikeItem.element)
    }
}
