/*
 * Builds the navigation action from the ride log list to the viewer screen; the action carries
 * only its id and no arguments.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendavex.etuberidemobile.droid.phone.R

class RideLogFragmentDirections private constructor() {
  companion object {
    fun actionRideLogFragmentToRideLogViewerFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_rideLogFragment_to_rideLogViewerFragment)
  }
}
