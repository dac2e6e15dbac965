/*
 * Immutable value pairing a DFlyChannelParam with a DFlyActionParam.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.presentations.menu.DFlyActionParam

data class DFlySwitchSettings(val channel: DFlyChannelParam, val action: DFlyActionParam)
