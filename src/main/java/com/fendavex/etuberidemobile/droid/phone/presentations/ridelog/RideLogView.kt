/*
 * Lists the screen actions the ride-log logic drives: moving to other screens, progress,
 * confirmation and error dialogs, and updates to the toolbar, delete button, list and
 * swipe-refresh. List updates pass either the whole item list, the list plus a position, or one
 * changed item.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

interface RideLogView {
    fun goToRideLogViewerScreen()
    fun goToSingUpScreen()
    fun goToLoginScreen()
    fun showProgressDialog()
    fun dismissProgressDialog()
    fun showDeleteConfirmationDialog()
    fun showUnDeletedConfirmationDialog()
    fun showSomeLogsDeletingFailedDialog()
    fun showNetworkErrorDialog()
    fun updateToolbarMenuVisible(shouldShowTrashButton: Boolean)
    fun updateDeleteButtonVisible(isVisible: Boolean)
    fun updateRideLogListView(items: List<RideLogViewItem>)
    fun updateRideLogListViewWithPosition(items: List<RideLogViewItem>, position: Int)
    fun updateRideLogViewItem(item: RideLogViewItem)
    fun updateLoadingViewVisible(isVisible: Boolean)
    fun updateSwipeRefreshProgress(isRefreshing: Boolean)
    fun updateSwipeRefreshEnabled(isEnabled: Boolean)
}
