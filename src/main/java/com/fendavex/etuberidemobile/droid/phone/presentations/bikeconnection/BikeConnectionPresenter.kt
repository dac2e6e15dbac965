/*
 * Defines the contract for the bike connection screen's presenter. It holds the screen's lifecycle
 * hooks, a refresh, and one callback per user action. Most actions are identified by the adapter
 * position of a bike, sensor or wireless unit row.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

interface BikeConnectionPresenter {
    val canSwapWirelessUnitItem: Boolean
    var isShowUserProfileDetail: Boolean

    fun onViewCreated(isShowUserProfileDetail: Boolean?)
    fun onDestroy()
    fun onResume()
    fun refresh()
    fun onMyBikeImageTapped()
    fun onBikeConnectionHelpButtonTapped()
    fun onButtonAccountProfileTapped(isShowUserProfileDetail: Boolean)
    fun onConnectionProgressCancel()
    fun onSensorItemTapped(item: BikeConnectionViewItem)
    /**
     * Receives the start and end positions of a reorder among wireless unit rows.
     */
    fun onWirelessUnitItemSorted(fromPosition: Int, toPosition: Int)
    fun onTextDeleteTapped(position: Int)
    fun onSensorDeleteConfirmed(position: Int)
    fun onBikeItemTapped(position: Int)
    fun onBikeItemSwiped(position: Int)
    fun onBikeDisconnectConfirmed(position: Int)
    fun onCancelBikeDisconnect(position: Int)
    fun onBikeDeleteConfirmed(adapterPosition: Int)
    fun onRegisterWirelessUnitViewTapped()
    fun onRegisterBikeImageDialogPositiveButtonTapped()
    fun onBikeRegistered()
}
