/*
 * Callback the presenter uses to ask the tutorial screen to close itself.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikesorttutorial

interface BikeSortTutorialView {
    fun finishBikeSortTutorial()
}
