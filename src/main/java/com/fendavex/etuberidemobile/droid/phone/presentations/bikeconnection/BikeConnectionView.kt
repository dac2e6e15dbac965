/*
 * Lists what a presenter can ask of the bike connection screen. It can navigate to the help,
 * register, sensor-setting and project destinations, and show or hide progress, error and
 * confirmation dialogs. It can also push new contents into the sensor and wireless unit lists.
 * Confirmation dialogs take a row position so the matching presenter callback can act on that same
 * row.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon

interface BikeConnectionView {
    fun goToBikeConnectionHelp()
    fun goToBikeRegister()
    fun goToETubeProject()
    fun goToSensorRegister()
    fun goToSensorSetting(address: String)
    fun hideConnectionProgressDialog()
    fun hideProgressDialog()
    fun removeBikeItem(position: Int)
    fun setSwipeRefreshEnabled(isEnabled: Boolean)
    /**
     * The connection name may be null; the icon is always required.
     */
    fun showAndHideConnectionSuccessDialog(connectionName: String?, icon: ConnectionIcon)
    fun showBikeDeleteConfirmDialog(position: Int)
    fun showBikeDisconnectConfirmDialog(position: Int)
    fun showBikeSortTutorial()
    fun showBluetoothDisabledDialog()
    fun showConnectionFailedDialog()
    fun showConnectionProgressDialog()
    fun showDeleteSensorDialog(position: Int)
    fun showLocationServiceDisabledDialog()
    fun showNetworkErrorDialog()
    fun showProgressDialog()
    fun showRegisterBikeImageDialog()
    fun updateButtonBikeConnectionHelp(isVisible: Boolean)
    fun updateRegisterWirelessUnitView(hasRegisterWirelessUnit: Boolean)
    fun updateSensorList(items: List<BikeConnectionViewItem>)
    fun updateUserProfileView(item: UserProfileViewItem, isShowUserProfileDetail: Boolean)
    /**
     * Replaces a single wireless unit row in place instead of resending the whole list.
     */
    fun updateWirelessUnitItem(position: Int, item: BikeConnectionViewItem)
    /**
     * Unlike updateSensorList, this takes a MutableList.
     */
    fun updateWirelessUnitList(items: MutableList<BikeConnectionViewItem>)
}
