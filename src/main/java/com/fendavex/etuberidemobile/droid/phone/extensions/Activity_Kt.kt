/*
 * Activity extensions that set the title, show or hide the soft keyboard, apply the keep-screen-on
 * flag, build a locale-adjusted configuration and defer an action until fragment transactions are
 * allowed. The screen flag and the locale are read from SettingsUtil on each call, so a changed
 * setting takes effect only when these are called again.
 */
@file:JvmName("Activity_Kt")

package com.fendavex.etuberidemobile.droid.phone.extensions

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.FragmentTitle
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

fun Activity.setTitle(fragmentTitle: FragmentTitle) {
    setTitle(fragmentTitle.getTitleStringID())
}

fun Activity.hideKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun Activity.showKeyboard(editText: EditText) {
    // The keyboard is requested only if the field actually took focus; otherwise nothing is shown.
    if (editText.requestFocus()) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun Activity.applySleepDisableSetting() {
    // Both branches set the flag explicitly, so turning the setting off clears a flag added
    // earlier.
    if (SettingsUtil.getDoNotSleep()) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

fun Activity.getLocaleConfiguration(baseContext: Context): Configuration {
    val resources: Resources = baseContext.resources
    val configuration: Configuration = resources.configuration
    // Works on a copy so the base context's shared configuration is left unchanged.
    val clone = Configuration(configuration)
    val language = SettingsUtil.getLanguage()
    // API 24 and later use a locale list, and older versions use the single-locale setter.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        clone.setLocales(LocaleList(language.locale))
    } else {
        clone.setLocale(language.locale)
    }
    return clone
}

fun AppCompatActivity.waitResumeFragmentAction(action: () -> Unit) {
    if (lifecycle.currentState == Lifecycle.State.RESUMED) {
        action()
    } else {
        // Reacts to any lifecycle event, not only ON_RESUME, and keeps waiting while the fragment
        // manager's state is saved.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Wait until fragment transactions are allowed again
                if (supportFragmentManager.isStateSaved) return

                // Removed before the action runs, so the action runs only once.
                source.lifecycle.removeObserver(this)

                action()
            }
        })
    }
}
