package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

/**
 * One bike name selection: the presenter it runs on and the picker positions it started from.
 */
internal class SelectBikeNameCallback(
        val presenter: RideLogViewerPresenter,
        val bikeIndex: Int,
        val originalPosition: Int
)
