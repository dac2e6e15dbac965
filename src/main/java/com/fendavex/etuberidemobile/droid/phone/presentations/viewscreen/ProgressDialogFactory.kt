/*
 * Builds a new ProgressAnimationDialogFragment on each invoke, always with 0.5f, for callers that
 * take a dialog factory.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment

internal object ProgressDialogFactory : () -> ProgressAnimationDialogFragment {

    override fun invoke(): ProgressAnimationDialogFragment =
        ProgressAnimationDialogFragment.newInstance(0.5f)
}
