/*
 * Lets the presenter close the tutorial screen without an Activity reference.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.measurementtutorial

interface MeasurementTutorialView {
    fun finishTutorial()
}
