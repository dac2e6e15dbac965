/*
 * Contract for a component that handles the back action itself through handleBack.
 */
package com.fendavex.etuberidemobile.droid.phone

interface RunningBackHandler {
    fun handleBack()
}
