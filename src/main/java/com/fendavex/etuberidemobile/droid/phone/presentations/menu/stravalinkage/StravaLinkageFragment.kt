/*
 * Shows the app-linkage screen as a list whose adapter callbacks all go to the presenter, while
 * the presenter drives the screen back through the StravaLinkageView methods below. The adapter
 * must exist before onCreateView attaches it, so it is built in onCreate. On each resume the
 * hosting activity's intent data URI, possibly null, is handed to the presenter. clearIntentData
 * empties that URI so a later resume passes null instead of the same value.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu.stravalinkage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentStravaLinkageBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setTitle
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.FragmentTitle
import kotlinx.coroutines.Dispatchers

/**
 * 他アプリ連携 Fragment
 */
class StravaLinkageFragment : Fragment(), StravaLinkageView {
    private var adapter: StravaLinkageListAdapter? = null
    /**
     * Created on first use, which happens in onCreate when the adapter's method references are
     * bound. It runs with the Main dispatcher.
     */
    private val presenter by lazy { StravaLinkagePresenter(Dispatchers.Main, this, ETubeRideApplication.instance.userRepository) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The four callbacks are bound references to this presenter instance, so every row action
        // reaches the same presenter.
        adapter = StravaLinkageListAdapter(requireContext(),
                presenter::onClickAccount, presenter::onUploadSwitchToggled, presenter::onClickDisLink, presenter::onClickItem)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The binding is not kept; later list changes reach the RecyclerView only through the
        // shared adapter.
        FragmentStravaLinkageBinding.inflate(inflater, container, false).apply {
            recyclerStravaLinkage.adapter = adapter
        }.also {
            return it.root
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().setTitle(FragmentTitle.OTHER_APP_COOPERATION) // タイトル変更
    }

    override fun onResume() {
        super.onResume()
        // A null activity or intent yields null here rather than failing.
        presenter.onResume(activity?.intent?.data)
    }

    override fun onPause() {
        // The presenter is paused before the superclass call, the reverse of onResume.
        presenter.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, updateList becomes a no-op because it uses a safe call on the adapter.
        this.adapter = null
    }

    override fun showProgressDialog() {
        progressDialog.show(childFragmentManager, "ProgressAnimationDialogFragment")
    }

    override fun dismissProgressDialog() {
        // Allowing state loss keeps dismissal from throwing if the host state was already saved.
        progressDialog.dismissAllowingStateLoss()
    }

    /**
     * One dialog instance is kept and reused for every show and dismiss.
     */
    private val progressDialog by lazy {
        ProgressAnimationDialogFragment.newInstance(0.5f)
    }

    override fun updateList(items: List<StravaLinkageViewItem>) {
        adapter?.items = items
    }

    override fun showStravaLogin() {
        // The login page opens in a Custom Tab at the URL the presenter supplies.
        CustomTabsIntent.Builder().build()
                .launchUrl(requireContext(), Uri.parse(presenter.authUrl))
    }

    override fun clearIntentData() {
        activity?.intent?.data = null
    }

    override fun showConnectLabRegistrationDialog() {
        CommonAlertDialogFragment.newInstance(
                "",
                getString(R.string.item_agree_to_fendavex_connect_lab_term_of_service_message),
                getString(R.string.in_item_ride_log_finish_dialog_back),
                getString(R.string.item_to_fendavex_connect_lab_id_site)
        ).apply {
            // Only the negative button is wired; it asks the presenter to proceed with
            // registration.
            setOnNegativeButtonClickListener { _, _ -> presenter.onConnectLabRegistrationButtonClicked() }
        }.also {
            it.show(childFragmentManager, TAG_CONNECT_LAB_REGISTRATION)
        }
    }

    override fun goToConnectLabIdSite(url: String) {
        Intent(Intent.ACTION_VIEW, url.toUri()).apply {
            // Opens the link in a separate task through whichever app handles the view action.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            startActivity(it)
        }
    }

    override fun showNetworkErrorDialog() {
        // Returns quietly when the fragment is detached and has no context.
        val context = context ?: return
        CommonAlertDialogFragment.newNetworkErrorDialogInstance(context).show(childFragmentManager, TAG_NETWORK_ERROR_DIALOG)
    }

    companion object {
        const val TAG = "strava_linkage_fragment"
        private const val TAG_CONNECT_LAB_REGISTRATION = "connect_lab_registration"
        private const val TAG_NETWORK_ERROR_DIALOG = "network_error_dialog"
    }
}
