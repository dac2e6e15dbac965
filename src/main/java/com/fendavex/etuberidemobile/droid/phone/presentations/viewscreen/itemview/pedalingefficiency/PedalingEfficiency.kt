/*
 * Pairs left and right pedaling efficiency, each possibly null. The secondary constructor fills
 * left from the controller's average called with true and right with false, over the same window.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.pedalingefficiency

import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds

/**
 * ペダリング効率
 *
 * @property left   左足の値
 * @property right  右足の値
 */
data class PedalingEfficiency(
	val left: Int?,
	val right: Int?
) {
	constructor(mainController: MainController, average: MovingAverageSeconds = MovingAverageSeconds.DEFAULT) : this(
		mainController.averagePedalingEfficiency(average.value, true), mainController.averagePedalingEfficiency(average.value, false)
	)
}
