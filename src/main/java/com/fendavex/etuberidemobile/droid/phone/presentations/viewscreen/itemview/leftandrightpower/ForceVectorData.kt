/*
 * Immutable snapshot of each side's pedaling stop state and the connected power-sensor locations,
 * passed to ForceVectorPresenter through onUpdateForceVectorData.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.models.MainController

data class ForceVectorData(
    val isLeftStoppedOrNull: Boolean?,
    val isRightStoppedOrNull: Boolean?,
    val connectedLocationTypes: List<CPSensorType.LocationType>
) {
  /**
   * A side's stop flag is null when livePedaling or that side is null, and sensors without a
   * location type are dropped.
   */
  constructor(mainController: MainController)
      : this(
      mainController.livePedaling?.left?.isStopped,
      mainController.livePedaling?.right?.isStopped,
      mainController.connectedCPSensorIDTypes.values.mapNotNull { it.locationType }
  )
}
