/*
 * The callback the presenter uses to make the screen navigate onward.
 */
package com.fendavex.etuberidemobile.droid.phone

interface TermsView {

    fun goToNextScreen(isGoToMain: Boolean)
}
