/*
 * Presenter for the ride-log segment that reads logger state from RideLogger and the login flag
 * from the application's user repository. Start/pause and finish taps go to the
 * SegmentItemListener, while resume/pause taps call RideLogger directly. Status changes trigger
 * view animations through RideLogSegmentListener.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelog

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener

import kotlinx.coroutines.Dispatchers

class RideLogSegmentPresenter(private val listener: RideLogSegmentListener)
    : CoroutinePresenter(mainDispatcher = Dispatchers.Main) {

    /**
     * Set from the live status at construction and refreshed on every onUpdateRideLoggerStatus
     * call.
     */
    private var oldRideLogStatus = status

    var segmentListener: SegmentItemListener? = null

    val status: RideLoggerStatus get() = RideLogger.status

    val isLoggedIn: Boolean get() = ETubeRideApplication.instance.userRepository.isLoggedIn

    fun setUpListener(listener: SegmentItemListener) {
        this.segmentListener = listener
    }

    /**
     * Animates only when the user is logged in, the previous status was not AUTO_PAUSED and the
     * status changed, so leaving AUTO_PAUSED never animates. The stored status is updated in every
     * case.
     */
    fun onUpdateRideLoggerStatus() {
        if (isLoggedIn) {
            if (oldRideLogStatus != RideLoggerStatus.AUTO_PAUSED) {
                if (oldRideLogStatus != status) listener.startAnimations()
            }
        }
        oldRideLogStatus = status
    }

    fun onClickViewStartOrPause() {
        segmentListener?.onClickStartOrPause()
    }

    fun onClickButtonFinish() {
        // Finishing is offered only while pausing or auto-pausing.
        if (!status.isPausingOrAutoPausing()) return
        segmentListener?.showRideLogStopDialog()
    }

    fun onClickButtonResumeOrPause() {
        // The tap is ignored unless the logger is pausing or auto-pausing; the logger then pauses
        // if the status reports working and resumes otherwise.
        if (!status.isPausingOrAutoPausing()) return
        when {
            status.isWorking() -> RideLogger.pause()
            else -> RideLogger.resume()
        }
    }
}
