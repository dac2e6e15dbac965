/*
 * Fragment versions of the keyboard and resume-waiting helpers; the keyboard calls do nothing when
 * the fragment has no view or no activity.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun Fragment.hideKeyboard() {
    view?.let { activity?.hideKeyboard(it) }
}

fun Fragment.showKeyboard(editText: EditText) {
    if (view != null) {
        activity?.showKeyboard(editText)
    }
}

fun Fragment.waitResumeFragmentAction(action: () -> Unit) {
    if (lifecycle.currentState == Lifecycle.State.RESUMED) {
        action()
    } else {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Unlike the Activity version, this waits for the ON_RESUME event itself, and the
                // observer stays registered until then.
                if (event != Lifecycle.Event.ON_RESUME) {
                    return
                }

                // Removed before the action runs, so the action runs only once.
                source.lifecycle.removeObserver(this)

                action()
            }
        })
    }
}
