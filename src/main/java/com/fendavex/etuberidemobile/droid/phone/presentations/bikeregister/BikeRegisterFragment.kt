/*
 * Runs the bike registration screen: it lists scanned bikes in a recycler, sends item clicks,
 * lifecycle events and dialog buttons to a presenter, and carries out the view commands that
 * presenter issues. The presenter is built lazily, and its first access is the bound reference
 * taken in setUpAdapter, so it exists before onStart forwards to it. Navigation back and the
 * connection-failed dialog need a resumed fragment, so when called too early they set a flag and
 * are replayed from onResume. A main-looper handler runs UI updates on the main thread and times
 * the auto-dismiss of the success dialog.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeregister

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.Event
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.BleScanner
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothUsableValidator
import com.fendavex.etuberidemobile.droid.phone.ble.models.ScanType
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentBikeRegisterBinding
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressWithButtonDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnectionhelp.BikeConnectionHelpActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionSuccessDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.CommonViewModel

class BikeRegisterFragment : Fragment(), BikeRegisterView {

    companion object {
        /**
         * Time the connection success dialog stays up before it is dismissed and the presenter is
         * told, so 1000 ms gives one second on screen.
         */
        private const val HIDE_CONNECTION_SUCCESS_DIALOG_DELAY_MILLISECONDS = 1000L
        private const val CONNECTION_FAILED_DIALOG_TAG = "connection_failed_dialog"
        private const val BLUETOOTH_DISABLE_DIALOG_TAG = "bluetooth_disable_dialog"
        private const val LOCATION_SERVICE_DISABLE_DIALOG_TAG =
            "location_service_disable_dialog"
        private const val TAG_DISCONNECT_BIKE_CONFIRM_DIALOG = "confirm_disconnect_bike_dialog"
    }

    private lateinit var binding: FragmentBikeRegisterBinding
    private lateinit var adapter: BikeRegisterAdapter
    /**
     * Scoped to the hosting activity rather than this fragment, so other fragments of that
     * activity see the same bikeRegisteredEvent posted after registration.
     */
    private val commonViewModel by viewModels<CommonViewModel>({ requireActivity() })

    /**
     * Bound to the main looper, so posted blocks touch views on the UI thread whichever thread the
     * presenter calls from.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set when goToBackScreenAndSetBikeRegisteredEvent is called while not resumed; cleared and
     * acted on in onResume.
     */
    private var waitPopBackStack = false
    /**
     * Set when showConnectionFailedDialog is called while not resumed; cleared and acted on in
     * onResume.
     */
    private var waitShowConnectionFailedDialog = false

    /**
     * requireContext throws unless the fragment is attached, so the first access must come after
     * attachment; setUpAdapter in onActivityCreated is that first access.
     */
    internal val presenter: BikeRegisterPresenter by lazy {
        BikeRegisterPresenter(
            this,
            ETubeRideApplication.instance.myBikeRepository,
            ETubeRideApplication.instance.mainController,
            BluetoothUsableValidator(requireContext()),
            BleScanner.createInstance(requireContext(), ScanType.FENDAVEX_BIKE),
            ETubeRideApplication.instance.bikeRepository
        )
    }

    /**
     * One dialog instance is kept and reused, so each show and dismiss acts on the same object;
     * its cancel button is wired to the presenter once, at creation.
     */
    private val progressDialog: ProgressWithButtonDialogFragment by lazy {
        ProgressWithButtonDialogFragment.newInstance().apply {
            cancelButtonClickListener = {
                presenter.onProgressDialogCancelButtonClicked()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentBikeRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpToolbar()
        setUpAdapter()
    }

    private fun setUpToolbar() {
        requireActivity().setTitle(R.string.message_bike_connection_wireless_unit_header)
    }

    private fun setUpAdapter() {
        // Taking presenter::onClickItem reads presenter right away, which creates it here.
        adapter = BikeRegisterAdapter(
            requireContext(),
            presenter::onClickItem
        )
        binding.recycler.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Run actions that were deferred while the fragment was not resumed
        when {
            // A when runs only its first true branch, so if both flags are set only the pop runs
            // now; the failed-dialog flag stays set for a later onResume.
            waitPopBackStack -> {
                waitPopBackStack = false
                goToBackScreenAndSetBikeRegisteredEvent()
            }
            waitShowConnectionFailedDialog -> {
                waitShowConnectionFailedDialog = false
                showConnectionFailedDialog()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun reloadItems(items: List<BikeRegisterItem>) {
        adapter.items = items
    }

    override fun showAndHideConnectionSuccessDialog(
        connectionName: String?,
        icon: ConnectionIcon,
    ) {
        val dialog = ConnectionSuccessDialogFragment.newInstance(connectionName, icon, true)
        // When not resumed the dialog is skipped, but the delayed block below is still posted, so
        // the presenter is notified either way.
        if (isResumed)
            dialog.show(childFragmentManager, "ConnectionSuccessDialogFragment")
        handler.postDelayed({
            // The dialog may never have been shown or may already be gone, so dismissal is only
            // tried while it is visible.
            if (dialog.isVisible)
                dialog.dismissAllowingStateLoss()
            presenter.onConnectionSuccessDialogDismissed()
        }, HIDE_CONNECTION_SUCCESS_DIALOG_DELAY_MILLISECONDS)
    }

    override fun goToBackScreenAndSetBikeRegisteredEvent() {
        if (!isResumed) {
            waitPopBackStack = true
            return
        }
        // Pop first, then publish a fresh Event so activity-scoped observers react to the
        // completed registration.
        findNavController().popBackStack()
        commonViewModel.bikeRegisteredEvent.value = Event()
    }

    override fun goToBikeConnectionHelp() {
        startActivity(Intent(context, BikeConnectionHelpActivity::class.java))
    }

    override fun showProgressDialog() {
        // Commits queued by an earlier show are applied first, so the tag lookup sees a dialog
        // that was shown but not yet added, and a second show call is skipped.
        childFragmentManager.executePendingTransactions()
        if (childFragmentManager.findFragmentByTag("ProgressAnimationDialogFragment") != null)
            return
        progressDialog.show(childFragmentManager, "ProgressAnimationDialogFragment")
    }

    override fun dismissProgressDialog() {
        // Allowing state loss lets this dismissal run even after the fragment's state has been
        // saved.
        progressDialog.dismissAllowingStateLoss()
    }

    override fun showBluetoothDisabledDialog() {
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.bluetooth_is_not_enabled_message),
            getString(R.string.close),
            ""
        ).show(childFragmentManager, BLUETOOTH_DISABLE_DIALOG_TAG)
    }

    override fun showLocationServiceDisabledDialog() {
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.message_enable_location_service_use),
            getString(R.string.close),
            ""
        ).show(childFragmentManager, LOCATION_SERVICE_DISABLE_DIALOG_TAG)
    }

    override fun showConnectionFailedDialog() {
        if (!isResumed) {
            waitShowConnectionFailedDialog = true
            return
        }
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.msg_retry_ble_connect),
            getString(R.string.close),
            ""
        ).show(childFragmentManager, CONNECTION_FAILED_DIALOG_TAG)
    }

    override fun updateSearchAnimationVisibility(isVisible: Boolean) {
        // Both visibility changes are posted together so the label and spinner switch on the same
        // main-thread pass; INVISIBLE keeps their layout space.
        handler.post {
            binding.textSearching.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            binding.progressBar.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun showBikeDisconnectConfirmDialog() {
        val dialog = CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.message_disconnect_current_bike_confimation),
            getString(R.string.cancel),
            getString(R.string.item_disconnect)
        ).apply {
            // The negative button listener confirms the disconnect through the presenter, while
            // the positive button listener cancels it.
            setOnNegativeButtonClickListener { _, _ ->
                presenter.onBikeDisconnectConfirmed()
            }
            setOnPositiveButtonClickListener { _, _ ->
                presenter.onCancelBikeDisconnect()
            }
        }
        dialog.show(childFragmentManager, TAG_DISCONNECT_BIKE_CONFIRM_DIALOG)
    }
}
