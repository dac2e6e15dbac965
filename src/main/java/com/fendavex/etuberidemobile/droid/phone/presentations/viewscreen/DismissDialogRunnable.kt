/*
 * Wraps a single dialog dismissal as a Runnable, so it can go wherever a Runnable is accepted.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

internal class DismissDialogRunnable(
    private val dialog: CommonAlertDialogFragment
) : Runnable {

    override fun run() {
        dialog.dismiss()
    }
}
