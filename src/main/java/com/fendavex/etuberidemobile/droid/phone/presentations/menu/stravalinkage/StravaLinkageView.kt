/*
 * Defines the screen actions the Strava linkage menu needs: navigation, login, dialogs, progress
 * display and replacing the list rows.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu.stravalinkage

interface StravaLinkageView {
    fun clearIntentData()
    fun goToConnectLabIdSite(url: String)
    fun showStravaLogin()
    fun showConnectLabRegistrationDialog()
    fun updateList(items: List<StravaLinkageViewItem>)
    fun showNetworkErrorDialog()
    fun dismissProgressDialog()
    fun showProgressDialog()
}
