/*
 * Shows the sensor-registration screen and forwards its lifecycle and taps to an
 * AddSensorPresenter, which reports back through the AddSensorView methods here. The presenter is
 * built lazily from the application's shared sensor repository, main controller and sensor
 * connector, plus a sensor-type BLE scanner. Its start and stop follow the fragment's onStart and
 * onStop. Most view updates and platform dialogs are posted to a main-looper Handler, so they run
 * on the main thread whichever thread calls them. Alert dialogs share one field so a later call
 * can close the latest one.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.addsensor

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.BleScanner
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothUsableValidator
import com.fendavex.etuberidemobile.droid.phone.ble.models.ScanType
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentAddSensorBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.waitResumeFragmentAction
import com.fendavex.etuberidemobile.droid.phone.presentations.BackPressListener
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressWithButtonDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionSuccessDialogFragment

class AddSensorFragment : Fragment(), AddSensorView, BackPressListener {

    companion object {
        private const val TAG_CONNECTION_FAILED_DIALOG = "connection_failed_dialog"
        /**
         * Time the connection-success dialog stays up before it is dismissed and onDismiss runs.
         */
        private const val HIDE_CONNECTION_SUCCESS_DIALOG_DELAY_MILLISECONDS = 1000L
    }

    private lateinit var binding: FragmentAddSensorBinding
    /**
     * The bound reference presenter::onConnectButtonTapped in onCreate reads this property, so the
     * presenter is built there. The fragment is attached by then, so requireContext and
     * requireActivity succeed.
     */
    private val presenter: AddSensorPresenter by lazy {
        val sensorRepository =
            ETubeRideApplication.instance.sensorRepository
        val mainController =
            ETubeRideApplication.instance.mainController
        val scanner = BleScanner.createInstance(
            requireContext().applicationContext, ScanType.SENSOR
        )

        AddSensorPresenter(
            scanner,
            mainController,
            sensorRepository,
            this,
            ETubeRideApplication.instance.sensorConnector,
            BluetoothUsableValidator(requireActivity())
        )
    }

    /**
     * Holds only the most recently shown platform dialog; each show call overwrites it, so an
     * earlier dialog is no longer reachable here.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Created in onCreate and cleared in onDestroy, so it outlives each view that onCreateView
     * inflates and is reattached to every new RecyclerView.
     */
    private var sensorListAdapter: AddSensorListAdapter? = null

    /**
     * One progress dialog instance is reused for every showProgressDialog call.
     */
    private val progressDialog by lazy { ProgressWithButtonDialogFragment.newInstance() }

    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sensorListAdapter = AddSensorListAdapter(presenter::onConnectButtonTapped)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding =
            FragmentAddSensorBinding.inflate(inflater, container, false).apply {
                recyclerSensor.adapter = sensorListAdapter
            }

        setUpToolbar()

        return binding.root
    }

    private fun setUpToolbar() {
        requireActivity().setTitle(R.string.register_sensor_title)
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        sensorListAdapter = null
    }

    override fun updateSensorConnectionList(items: List<AddSensorViewItem>) {
        handler.post {
            sensorListAdapter?.items = items
            // The bottom divider is visible only when there are no sensors, e.g. an empty list
            // shows it and a single item hides it.
            binding.viewDividerBottom.isVisible = items.isEmpty()
        }
    }

    override fun updateSearchingHeaderVisible(isVisible: Boolean) {
        // Calls made while the fragment is not resumed are dropped rather than queued. The check
        // happens at call time, not when the posted block runs.
        if (!isResumed) {
            return
        }

        handler.post {
            binding.textTitle.isVisible = isVisible
            binding.progressSearching.isVisible = isVisible
        }
    }

    override fun showBluetoothDisabledDialog() {
        handler.post {
            // Stored so dismissAlertDialogIfNeeded can close it later.
            alertDialog = AlertDialog.Builder(requireContext())
                .setMessage(R.string.bluetooth_is_not_enabled_message)
                .setPositiveButton(R.string.close, null)
                .show()
        }
    }

    override fun showLocationServiceDisabledDialog() {
        handler.post {
            alertDialog = AlertDialog.Builder(requireContext())
                .setMessage(R.string.message_enable_location_service_use)
                .setPositiveButton(R.string.close, null)
                .show()
        }
    }

    override fun showConnectionFailedDialog() {
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.msg_retry_ble_connect),
            getString(R.string.close),
            ""
        ).show(childFragmentManager, TAG_CONNECTION_FAILED_DIALOG)
    }

    override fun showProgressDialog() {
        // The listener is set again on every show because the same lazily created dialog instance
        // is reused.
        progressDialog.cancelButtonClickListener = { presenter.onProgressDialogCancelButtonClicked() }
        progressDialog.show(
            childFragmentManager,
            "ProgressAnimationDialogFragment"
        )
    }

    override fun showAndHideConnectionSuccessDialog(
        connectionName: String?,
        icon: ConnectionIcon,
        onDismiss: () -> Unit
    ) {
        // The success dialog is shown now, and its dismissal is posted 1000 ms later. onDismiss
        // runs only after dialog.dismiss() in that delayed block.
        waitResumeFragmentAction {
            val dialog = ConnectionSuccessDialogFragment.newInstance(connectionName, icon, false)
            dialog.show(childFragmentManager, "ConnectionSuccessDialogFragment")
            handler.postDelayed({
                waitResumeFragmentAction {
                    dialog.dismiss()
                    onDismiss.invoke()
                }
            }, HIDE_CONNECTION_SUCCESS_DIALOG_DELAY_MILLISECONDS)
        }
    }

    override fun dismissAlertDialogIfNeeded() {
        alertDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    override fun dismissProgressDialog() {
        // The inner dialog is null until the fragment has created it, so a never-shown progress
        // dialog is left alone.
        if (progressDialog.dialog?.isShowing == true) {
            // This variant still dismisses after the fragment's state has been saved instead of
            // throwing.
            progressDialog.dismissAllowingStateLoss()
        }
    }

    override fun popScreen() {
        // Leaves this screen by popping the navigation back stack; used both by the presenter and
        // by the back press below.
        findNavController().popBackStack()
    }

    override fun showPowerMeterPairingConfirmationDialog(sensorName: String) {
        waitResumeFragmentAction {
            val message = requireContext().getStringForTextTable(
                R.string.message_confirm_power_meter_pairing,
                sensorName
            )

            // Kept in the shared alertDialog field, so dismissAlertDialogIfNeeded can also close
            // this confirmation.
            alertDialog = AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * Back press takes the same path as popScreen, with no extra presenter callback.
     */
    override fun onBackPress() {
        popScreen()
    }
}
