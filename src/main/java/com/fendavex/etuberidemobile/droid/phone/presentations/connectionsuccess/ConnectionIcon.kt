/*
 * Lists the icons that a connection-success dialog can show, each holding a drawable resource ID.
 * @Parcelize makes each value Parcelable, so ConnectionSuccessDialogFragment can store it in its
 * arguments Bundle with putParcelable.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess

import android.os.Parcelable
import com.fendavex.etuberidemobile.droid.phone.R
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ConnectionIcon(val resID: Int) : Parcelable {
    CHECK(resID = R.drawable.ic_check_ok),
    SPEED_SENSOR(resID = R.drawable.ic_speed_connected),
    CADENCE_SENSOR(resID = R.drawable.ic_cadence_connected),
    SPEED_AND_CADENCE(resID = R.drawable.ic_cadence_speed_connected),
    POWER_RIGHT(resID = R.drawable.ic_power_r_connected),
    POWER_LEFT(resID = R.drawable.ic_power_l_connected),
    POWER(resID = R.drawable.ic_power_connected)
}
