/*
 * Finds a fragment by tag, returning null if none exists or it is not a DialogFragment.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.findDialogFragmentByTag(tag: String): DialogFragment? {
    val fragment: Fragment? = findFragmentByTag(tag)
    return fragment as? DialogFragment
}
