/*
 * Commands the presenter gives the help screen: arrow, web back, close, load.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnectionhelp

interface BikeConnectionHelpView {

    fun updateToolbarBackButtonVisible(isVisible: Boolean)

    fun goBackWebView()

    fun goBackScreen()

    fun loadBikeConnectionHelpUrl(url: String)

}
