/*
 * Callbacks the presenter uses to return the chosen number and to toggle the confirm button.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.circumference

interface CircumferenceView {
    fun finish(result: Int)
    fun updatePositiveButtonEnabled(isEnabled: Boolean)
}
