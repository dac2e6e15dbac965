/*
 * Screen callbacks that BikeRegisterPresenter uses to show dialogs, toggle the search animation,
 * redraw the list and navigate.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeregister

import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon

/**
 * BikeRegisterPresenterに渡すView。
 */
interface BikeRegisterView {
    fun showBluetoothDisabledDialog()
    fun showLocationServiceDisabledDialog()
    fun updateSearchAnimationVisibility(isVisible: Boolean)
    /**
     * Receives the presenter's own mutable list, not a copy.
     */
    fun reloadItems(items: List<BikeRegisterItem>)
    fun showProgressDialog()
    fun dismissProgressDialog()
    fun showAndHideConnectionSuccessDialog(connectionName: String?, icon: ConnectionIcon)
    fun showConnectionFailedDialog()
    fun goToBikeConnectionHelp()
    /**
     * Called once the connection success dialog has been dismissed.
     */
    fun goToBackScreenAndSetBikeRegisteredEvent()
    fun showBikeDisconnectConfirmDialog()
}
