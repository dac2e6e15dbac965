/*
 * Builds the main menu screen from an XML preference resource and prunes it according to the
 * activity-scoped MenuViewModel's login and login-capability state. Taps on entries are debounced
 * and then forwarded to the view model, which replies through one-shot events. setUpBinding turns
 * those events into navigation-graph moves, external browser intents, ID portal activities or a
 * confirmation dialog. onCreatePreferences must run first, because it assigns the view model that
 * every later step reads. When an ID portal activity returns OK, the host activity is recreated,
 * so the screen is rebuilt and pruned again.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.config.BuildType
import com.fendavex.etuberidemobile.droid.phone.config.currentBuildType
import com.fendavex.etuberidemobile.droid.phone.extensions.setTitle
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeEvent
import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.StravaApiRepository
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity
import unnamed.MainPreference

/**
 * Preference screen for the menu. It holds no menu state of its own beyond the tap timestamp;
 * everything else comes from MenuViewModel.
 */
class MainPreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Obtained from the activity's ViewModelProvider, so the instance outlives this fragment and
     * is shared with anything else scoped to the same activity.
     */
    private lateinit var viewModel: MenuViewModel
    private val countryRepository: CountryRepository
        get() = ETubeRideApplication.instance.countryRepository

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_main, rootKey)

        // The view model is assigned before removePreference, which reads it.
        viewModel = ViewModelProvider(requireActivity()).get(MenuViewModel::class.java)

        removePreference()

        // Development builds get an extra entry. Its key matches no branch in
        // onPreferenceTreeClick, so taps on it go to the superclass handler.
        if (currentBuildType == BuildType.DEVELOPMENT) {
            val resetLocalBike = Preference(context)
            resetLocalBike.key = "DEBUG_DESTROY_LOCAL_BIKE"
            resetLocalBike.title = "ローカルバイク削除"
            preferenceScreen.addPreference(resetLocalBike)
        }
    }

    /**
     * When logged in, this drops the sign-up/login entry and the whole OTHER group. When logged
     * out, it either drops the ID portal and app-cooperation entries or the entire user info
     * group, depending on canLoginGigya, and then always drops auto-pause and offline-map
     * management from the application settings group.
     */
    private fun removePreference() {
        if (viewModel.isLoggedIn()) {
            val userInfoPreference = findPreference<PreferenceGroup>(
                MainPreference.USER_INFO.key(resources))
            userInfoPreference?.removePreference(
                findPreference(MainPreference.SIGN_UP_LOGIN.key(resources)))

            preferenceScreen.removePreference(
                preferenceManager.findPreference<Preference>(MainPreference.OTHER.key(resources)))
        } else {
            val userInfoCategory = findPreference<PreferenceGroup>(
                MainPreference.USER_INFO.key(resources))
            if (viewModel.canLoginGigya) {
                userInfoCategory?.removePreference(findPreference(
                    MainPreference.FENDAVEX_ID_PORTAL.key(resources)))
                userInfoCategory?.removePreference(
                    findPreference(MainPreference.OTHER_APP_COOPERATION.key(resources)))
            } else {
                // Without login capability, the whole user info group is removed, so none of its
                // entries are shown.
                preferenceScreen.removePreference(userInfoCategory)
            }

            val category = findPreference<PreferenceGroup>(
                MainPreference.APPLICATION_SETTINGS.key(resources))
            category?.removePreference(findPreference(MainPreference.AUTO_PAUSE.key(resources)))
            category?.removePreference(findPreference(
                MainPreference.OFFLINE_MAP_MANAGEMENT.key(resources)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This stops the list from splitting multi-touch events across rows, so two preference
        // rows cannot be pressed at the same time.
        listView.setMotionEventSplittingEnabled(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireActivity().setTitle(FragmentTitle.MAIN)

        setUpBinding()
        // If the activity was started with a URI whose scheme matches StravaApiRepository's
        // scheme, the screen navigates straight to the linkage fragment instead of staying on the
        // menu.
        activity?.intent?.data?.let { uri ->
            if (uri.scheme == StravaApiRepository().scheme) {
                findNavController()
                    .navigate(R.id.action_menuFragment_to_StravaLinkageFragment)
            }
        }
    }

    /**
     * Each observer is bound to this fragment's lifecycle and reacts once per event raised by the
     * view model.
     */
    private fun setUpBinding() {
        viewModel.goToOtherAppCooperationLinkage.observeEvent(this) {
            findNavController().navigate(R.id.action_menuFragment_to_StravaLinkageFragment)
        }

        // Sign-up and login both open IDPortalActivity under REQUEST_ID_PORTAL, so an OK result
        // from either one recreates the activity in onActivityResult.
        viewModel.goToSingUpPage.observeEvent(this, {
            startActivityForResult(
                IDPortalActivity.createIntent(requireActivity(),
                    IDPortalSiteType.REGISTER_PROFILE,
                    true), REQUEST_ID_PORTAL)
        })

        viewModel.goToLoginPage.observeEvent(this, {
            startActivityForResult(
                IDPortalActivity.createIntent(requireActivity(),
                    IDPortalSiteType.LOGIN, true), REQUEST_ID_PORTAL)
        })

        viewModel.goToDFlyPreference.observeEvent(this) {
            findNavController().navigate(R.id.action_menuFragment_to_dFlySwitchFragment)
        }

        viewModel.goToOfflineMap.observeEvent(this) {
            findNavController().navigate(R.id.action_menuFragment_to_offlineMapFragment)
        }

        viewModel.showHowToUse.observeEvent(this) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.vendor.example/how_to_use/")))
        }

        viewModel.goToDisplayLicense.observeEvent(this) {
            findNavController().navigate(R.id.action_menuFragment_to_displayLicenseFragment)
        }

        viewModel.showSoftLicense.observeEvent(this) {
            findNavController().navigate(R.id.action_menuFragment_to_termsOfPolicyDetailFragment)
        }

        viewModel.showETubeRideWebsite.observeEvent(this) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/ride.html")))
        }

        // If the fragment is detached, context is null, the URL lookup yields null, and nothing is
        // started.
        viewModel.showETubeProject.observeEvent(this) {
            context?.getString(R.string.e_tube_project_open_url)?.let { url ->
                val eTubeProjectIntent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(eTubeProjectIntent)
            }
        }

        viewModel.showGoToETubeProjectConfirmDialog.observeEvent(this) {
            val dialogTitle = getString(R.string.go_to_etube_project_confirm_title)
            val positiveButtonLabel = requireContext().getString(R.string.yes)
            val negativeButtonLabel = requireContext().getString(R.string.no)
            // The first argument is an empty string. The third argument is the "no" label and the
            // fourth is the "yes" label.
            val commonAlertDialogFragment = CommonAlertDialogFragment
                .newInstance("",
                             dialogTitle,
                             negativeButtonLabel,
                             positiveButtonLabel)
            commonAlertDialogFragment.apply {
                // The confirmation callback to the view model is attached through the
                // negative-button listener.
                setOnNegativeButtonClickListener { _, _ ->
                    viewModel.onGoTOETubeProjectConfirmed()
                }
            }.show(requireFragmentManager(), TAG_GO_TO_E_TUBE_PROJECT_CONFIRM_DIALOG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An OK result from either request code recreates the activity. Any other request code, or
        // a non-OK result, falls through to the superclass.
        when {
            requestCode == REQUEST_SCREEN_CUSTOMIZE && resultCode == Activity.RESULT_OK -> {
                onSelectViewsChanged()
            }
            requestCode == REQUEST_ID_PORTAL && resultCode == Activity.RESULT_OK -> {
                onSelectViewsChanged()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * List preferences are shown in OkCancelPreferenceDialogFragment instead of the library's
     * default dialog. Setting the target fragment is how a preference dialog finds the preference
     * that owns the key. The tag string is the same one the preference library uses for its own
     * dialogs.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is ListPreference) {
            val fragment = OkCancelPreferenceDialogFragment.newInstance(preference.key).apply {
                setTargetFragment(this@MainPreferenceFragment, 0)
            }
            fragment.show(
                requireFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * Time of the last accepted tap in epoch milliseconds. It starts at 0, so the first tap always
     * passes.
     */
    private var pushedAt = 0L
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Ignore taps that follow the previous one too quickly
        if (System.currentTimeMillis() - pushedAt < NOT_TAPPED_MILLIS) {
            return true
        }
        pushedAt = System.currentTimeMillis()

        // Each key is resolved from resources on every comparison. A matched branch falls through
        // to return true, which marks the click as consumed.
        when (preference.key) {
            // The ID portal entry starts the activity directly instead of going through the view
            // model. It uses the same request code as login and sign-up.
            MainPreference.FENDAVEX_ID_PORTAL.key(resources) -> {
                startActivityForResult(
                    IDPortalActivity.createIntent(requireActivity(),
                        IDPortalSiteType.MY_PAGE, true), REQUEST_ID_PORTAL)
            }
            MainPreference.OTHER_APP_COOPERATION.key(resources) -> {
                viewModel.goToOtherAppCooperationLinkage()
            }
            MainPreference.SIGN_UP_LOGIN.key(resources) -> {
                viewModel.goToSingUpPageOrLoginPage()
            }
            MainPreference.DFLY.key(resources) -> {
                viewModel.goToDFlyPreference()
            }
            MainPreference.OFFLINE_MAP_MANAGEMENT.key(resources) -> {
                viewModel.goToOfflineMap()
            }
            MainPreference.HOW_TO_USE.key(resources) -> {
                viewModel.showHowToUse()
            }
            MainPreference.E_TUBE_RIDE.key(resources) -> {
                viewModel.showETubeRideWebsite()
            }
            MainPreference.E_TUBE_PROJECT.key(resources) -> {
                viewModel.showETubeProject()
            }
            MainPreference.SOFT_LICENSE.key(resources) -> {
                viewModel.goToSoftLicense()
            }
            MainPreference.DISP_LICENSE.key(resources) -> {
                viewModel.goToDisplayLicense()
            }
            else -> {
                // Unknown keys, such as the debug entry, are left to the default handling.
                return super.onPreferenceTreeClick(preference)
            }
        }

        return true
    }

    /**
     * The view model is notified before recreate. Recreating the activity rebuilds this fragment,
     * so onCreatePreferences and removePreference run again against the updated login state.
     */
    private fun onSelectViewsChanged() {
        viewModel.onActivityRecreating()
        requireActivity().recreate()
    }

    companion object {
        private const val REQUEST_SCREEN_CUSTOMIZE = 0
        private const val REQUEST_ID_PORTAL = 1
        /**
         * Debounce window for preference taps, in milliseconds.
         */
        private const val NOT_TAPPED_MILLIS = 500
        private const val TAG_GO_TO_E_TUBE_PROJECT_CONFIRM_DIALOG =
            "go_to_e_tube_ride_confirm_dialog"
    }
}
