/*
 * Hosts the menu's preference screen as a child fragment and turns changes in the default shared
 * preferences into window and locale updates. While the fragment is started, a listener added in
 * onStart and removed in onStop handles two keys. The sleep key goes to the activity-scoped
 * MenuViewModel, whose LiveData switches the window's keep-screen-on flag. The language key
 * updates the locale and recreates the activity. Back presses are passed down to each child
 * fragment that implements RunningBackHandler.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.RunningBackHandler
import unnamed.MainPreference

class MenuFragment : Fragment(), RunningBackHandler {

    private var menuViewModel: MenuViewModel? = null

    private var onPreferenceChangeListener: OnSharedPreferenceChangeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so every fragment that asks the activity's provider for
        // MenuViewModel gets this same instance.
        menuViewModel = ViewModelProviders.of(requireActivity()).get(MenuViewModel::class.java)
        setUpBinding()
        // Only on first creation: after a restore the child manager has already rebuilt the
        // preference fragment, and replacing it would throw away its restored state.
        if (savedInstanceState == null) {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, MainPreferenceFragment())
                .commitNow()
        }

    }

    private fun setUpBinding() {
        menuViewModel?.run {
            // Observing with the view's lifecycle stops updates once the view is destroyed. A true
            // value keeps the screen on, false clears the flag, and null is ignored.
            onSleepSettingChanged.observe(viewLifecycleOwner, Observer {
                it?.let {
                    activity?.window?.let { window ->
                        if (it) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        onPreferenceChangeListener = OnSharedPreferenceChangeListener { preferences, key ->
            if (!isAdded) {
                return@OnSharedPreferenceChangeListener
            }
            when (key) {
                MainPreference.SLEEP.key(resources) -> menuViewModel?.onSleepSettingChanged(
                    preferences.getBoolean(
                        key,
                        false
                    )
                )
                MainPreference.LANGUAGE.key(resources) -> onLanguageSettingChanged()
            }
        }

        // The listener is kept in the field so onStop can unregister this same instance.
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .registerOnSharedPreferenceChangeListener(onPreferenceChangeListener)
    }

    override fun onStop() {
        super.onStop()
        onPreferenceChangeListener?.let {
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .unregisterOnSharedPreferenceChangeListener(onPreferenceChangeListener)
            onPreferenceChangeListener = null
        }
    }

    /**
     * The default locale is set first, then observers are told of the coming recreation, and only
     * then is the activity rebuilt so its new instance picks up the locale.
     */
    private fun onLanguageSettingChanged() {
        menuViewModel?.updateLocale()
        menuViewModel?.onActivityRecreating()
        requireActivity().recreate()
    }

    /**
     * Forwards to every child fragment that handles back; with none, the press does nothing here.
     */
    override fun handleBack() {
        val fragments =
            childFragmentManager.fragments.filter { fragment -> fragment is RunningBackHandler }
        fragments.forEach {
            (it as RunningBackHandler).handleBack()
        }
    }
}
