/*
 * Screen operations the presenter drives: showing or hiding the log tab, and moving to the ride
 * view.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.v200

interface V200MainView {

    // footer
    fun setLogTabVisible(isLogTabVisible: Boolean)

    // ride
    fun goToRideView()
}
