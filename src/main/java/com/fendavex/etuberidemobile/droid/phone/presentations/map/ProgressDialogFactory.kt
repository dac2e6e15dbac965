/*
 * Singleton no-argument function that builds a new progress animation dialog on each call, usable
 * wherever a factory lambda is expected.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment

internal object ProgressDialogFactory : () -> ProgressAnimationDialogFragment {

    override fun invoke(): ProgressAnimationDialogFragment {
        return ProgressAnimationDialogFragment.newInstance()
    }
}
