/*
 * Events the ID portal screen reports to its host for navigation.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

interface IDPortalListener {

    fun onLoggedIn()

    fun onLogout()

    fun onClose()

    fun goToMeasurementScreen()
}
