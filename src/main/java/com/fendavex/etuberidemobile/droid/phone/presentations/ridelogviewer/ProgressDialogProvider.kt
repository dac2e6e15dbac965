/*
 * Returns ProgressAnimationDialogFragment.newInstance() on each call, so callers can use it as a
 * plain function.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment

object ProgressDialogProvider : () -> ProgressAnimationDialogFragment {
    override fun invoke(): ProgressAnimationDialogFragment = ProgressAnimationDialogFragment.newInstance()
}
