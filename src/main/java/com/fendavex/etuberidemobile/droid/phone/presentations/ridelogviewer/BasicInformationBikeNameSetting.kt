/*
 * Adapts a tap on the bike name setting into one presenter call.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

class BasicInformationBikeNameSetting(
    private val presenter: RideLogViewerPresenter
) : () -> Unit {

    override fun invoke() = presenter.onTapBikeNameSetting()
}
