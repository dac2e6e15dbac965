/*
 * Shows the rider's registered wireless units and sensors and forwards every tap, drag, swipe and
 * refresh to a presenter, which decides what happens and calls back through BikeConnectionView to
 * update lists, dialogs and navigation. The presenter is built from application-wide repositories
 * and receives this fragment as its view, so the two are created together and live together.
 * Wireless-unit rows can be reordered by dragging, and the new order is applied locally before the
 * presenter hears of it. While a connection attempt runs, the whole window ignores touches, and
 * the success, failure and cancel paths each clear that block again. Whether the profile detail is
 * expanded survives recreation through the saved-instance bundle.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.MyItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothUsableValidator
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentBikeConnectionBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeEvent
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.extensions.waitResumeFragmentAction
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressWithButtonDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnectionhelp.BikeConnectionHelpActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.bikesorttutorial.BikeSortTutorialActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionSuccessDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.CommonViewModel

class BikeConnectionFragment : Fragment(), BikeConnectionView {

    companion object {
        /**
         * Bundle key for the presenter's profile-detail flag, written in onSaveInstanceState and
         * read back in onViewCreated.
         */
        private const val IS_SHOW_USER_RPOFILE_DETAIL_KEY = "is_show_user_profile_detail"

        /**
         * Tags let the fragment manager tell each dialog apart.
         */
        private const val TAG_REGISTER_BIKE_IMAGE_DIALOG = "register_bike_image_dialog"
        private const val TAG_DELETE_BIKE_CONFIRM_DIALOG = "delete_bike_confirm_dialog"
        private const val TAG_DELETE_SENSOR_CONFIRM_DIALOG = "delete_sensor_confirm_dialog"
        private const val TAG_BLUETOOTH_DISABLE_DIALOG = "bluetooth_disable_dialog"
        private const val TAG_LOCATION_SERVICE_DISABLE_DIALOG = "location_service_disable_dialog"
        private const val TAG_CONNECTION_FAILED_DIALOG = "connection_failed_dialog"
        private const val TAG_DISCONNECT_BIKE_CONFIRM_DIALOG =
            "confirm_disconnect_bike_dialog"

        /**
         * How long the connection-success dialog stays visible before it is dismissed and touches
         * are re-enabled.
         */
        private const val HIDE_CONNECTION_SUCCESS_DIALOG_DELAY_MILLISECONDS = 1000L
    }

    /**
     * Lazy, but the bound references in the adapter fields below read this property during
     * construction, so the presenter is created along with the fragment, before any view exists.
     */
    private val presenter: BikeConnectionPresenter by lazy {
        BikeSensorConnectionPresenterImpl(
            this,
            ETubeRideApplication.instance.userRepository,
            BluetoothUsableValidator(ETubeRideApplication.instance),
            ETubeRideApplication.instance.bikeRepository,
            ETubeRideApplication.instance.myBikeRepository,
            ETubeRideApplication.instance.mainController,
            ETubeRideApplication.instance.sensorRepository,
        )
    }

    private lateinit var binding: FragmentBikeConnectionBinding
    /**
     * Non-null exactly while a progress dialog started by showProgressDialog is considered shown,
     * so repeated show calls cannot stack dialogs.
     */
    private var progressDialogFragment: ProgressAnimationDialogFragment? = null
    /**
     * Scoped to the activity, so events raised by other screens of the same activity, such as bike
     * registration, reach this fragment.
     */
    private val commonViewModel: CommonViewModel by viewModels({ requireActivity() })

    /**
     * Row callbacks go straight to the presenter: the image tap and the row tap.
     */
    private val wirelessUnitListAdapter =
        BikeConnectionWirelessUnitListAdapter(
            presenter::onMyBikeImageTapped,
            presenter::onBikeItemTapped
        )

    private val sensorListAdapter =
        BikeConnectionSensorListAdapter(
            presenter::onSensorItemTapped,
            presenter::onTextDeleteTapped
        )

    /**
     * One instance is reused for every connection attempt; showConnectionProgressDialog replaces
     * its cancel listener each time.
     */
    private val connectionProgressDialog by lazy { ProgressWithButtonDialogFragment.newInstance() }
    /**
     * Main-looper handler, so the delayed success-dialog dismissal runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Up and down drags reorder wireless units, and a left swipe is reported to the presenter
     * rather than removing the row.
     */
    private val wirelessUnitTouchHelper = MyItemTouchHelper(
        object : MyItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.LEFT
        ) {
            override fun getDragDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Returning 0 disables dragging for every row while the presenter forbids
                // reordering; swiping is unaffected because only drag flags are overridden.
                return if (presenter.canSwapWirelessUnitItem) {
                    super.getDragDirs(recyclerView, viewHolder)
                } else {
                    0
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val sourcePosition = viewHolder.adapterPosition
                val targetPosition = target.adapterPosition
                // Moves the item in the adapter's own list before notifying, so data and display
                // stay in step. For example, [A, B, C] dragged from 0 to 2 becomes [B, C] and then
                // [B, C, A].
                wirelessUnitListAdapter.items.removeAt(sourcePosition).let {
                    wirelessUnitListAdapter.items.add(targetPosition, it)
                }
                wirelessUnitListAdapter.notifyItemMoved(sourcePosition, targetPosition)
                // The presenter is told of each single-step move after the local list already
                // reflects it.
                presenter.onWirelessUnitItemSorted(sourcePosition, targetPosition)
                return true
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // Items are not moved on screen while being swiped
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    return
                }
                // Drags are still drawn normally, so the dragged row follows the finger.
                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The presenter gets the position of the swiped row and decides what the swipe
                // means.
                presenter.onBikeItemSwiped(viewHolder.adapterPosition)
                // The row was never drawn off screen, so the helper is re-attached to start fresh
                // for the next gesture.
                refreshSwipeAdapter()
            }


        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here, so every method that touches binding must run after
        // onCreateView.
        binding = FragmentBikeConnectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.message_bike_connection_bike_header)
        // The presenter is told first, then a delayed transition animates the layout change that
        // updateProfileDetail causes.
        binding.userProfile.setOnButtonAccountProfileClickListener {
            presenter.onButtonAccountProfileTapped(it)
            TransitionManager.beginDelayedTransition(binding.root)
            binding.userProfile.updateProfileDetail(it)
        }
        setUpRecyclerViews()
        setUpRegisterWirelessUnitView()
        setUpButtonViews()
        setUpSwipeRefresh()
        // Passes null on a fresh start and the saved flag after recreation, defaulting to false if
        // the key is absent.
        presenter.onViewCreated(savedInstanceState?.getBoolean(IS_SHOW_USER_RPOFILE_DETAIL_KEY, false))
        // Observed with the view lifecycle, so events are not delivered while this fragment's view
        // is gone.
        commonViewModel.bikeRegisteredEvent.observeEvent(viewLifecycleOwner) {
            presenter.onBikeRegistered()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reads the flag from the presenter, which owns it, so the expanded state can be restored
        // in onViewCreated.
        outState.putBoolean(IS_SHOW_USER_RPOFILE_DETAIL_KEY, presenter.isShowUserProfileDetail)
    }

    private fun setUpRecyclerViews() {
        wirelessUnitTouchHelper.attachToRecyclerView(binding.recyclerWirelessUnit)
        // Removing the item animator means drag moves and item updates are not animated.
        binding.recyclerWirelessUnit.itemAnimator = null
        binding.recyclerWirelessUnit.adapter = wirelessUnitListAdapter
        binding.recyclerSensor.adapter = sensorListAdapter
    }

    private fun refreshSwipeAdapter() {
        // Detaching with null and re-attaching to the same list resets the helper's attachment.
        wirelessUnitTouchHelper.attachToRecyclerView(null)
        wirelessUnitTouchHelper.attachToRecyclerView(binding.recyclerWirelessUnit)
    }

    private fun setUpRegisterWirelessUnitView() {
        binding.viewRegisterWirelessUnit.setOnSingleClickListener {
            presenter.onRegisterWirelessUnitViewTapped()
        }
    }

    private fun setUpSwipeRefresh() {
        // The swipe spinner is stopped immediately; the presenter's refresh reports its own
        // progress through the other view callbacks.
        binding.refresh.setOnRefreshListener {
            binding.refresh.isRefreshing = false
            presenter.refresh()
        }
    }

    private fun setUpButtonViews() {
        binding.buttonBikeConnectionHelp.apply {
            // Assigning the flag replaces any existing paint flags, so the help label is drawn
            // underlined.
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
            setOnSingleClickListener {
                presenter.onBikeConnectionHelpButtonTapped()
            }
        }
    }

    override fun updateWirelessUnitList(items: MutableList<BikeConnectionViewItem>) {
        // Skips the update when the fragment has no activity.
        if (activity != null) {
            wirelessUnitListAdapter.items = items
        }
    }

    override fun updateWirelessUnitItem(position: Int, item: BikeConnectionViewItem) {
        // Replaces one entry in place; the position must be within the current list or the write
        // throws.
        wirelessUnitListAdapter.items[position] = item
        wirelessUnitListAdapter.notifyItemChanged(position)
    }

    override fun updateRegisterWirelessUnitView(hasRegisterWirelessUnit: Boolean) {
        binding.viewRegisterWirelessUnit.updateLayout(hasRegisterWirelessUnit)
    }

    override fun updateButtonBikeConnectionHelp(isVisible: Boolean) {
        binding.buttonBikeConnectionHelp.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun updateSensorList(items: List<BikeConnectionViewItem>) {
        sensorListAdapter.items = items
    }

    override fun updateUserProfileView(item: UserProfileViewItem, isShowUserProfileDetail: Boolean) {
        // Hides the whole profile view when the item says it cannot be shown, but still passes the
        // data to it.
        binding.userProfile.visibility = if (item.canShowProfile) View.VISIBLE else View.GONE
        binding.userProfile.update(item, isShowUserProfileDetail)
    }

    override fun goToBikeConnectionHelp() {
        val intent = Intent(context, BikeConnectionHelpActivity::class.java)
        startActivity(intent)
    }

    override fun goToBikeRegister() {
        findNavController().navigate(R.id.action_bikeConnectionFragment_to_bikeRegisterFragment)
    }

    /**
     * Unlike the other dialogs, this one is shown on the parent fragment manager; only the
     * positive button is reported to the presenter.
     */
    override fun showRegisterBikeImageDialog() {
        val message = getString(R.string.message_register_bike_image_dialog)
        val positiveButton = getString(R.string.ok)
        val negativeButton = getString(R.string.cancel)
        val dialog = CommonAlertDialogFragment.newInstance(
            "",
            message,
            positiveButton,
            negativeButton
        )
        dialog.setOnPositiveButtonClickListener { _, _ ->
            presenter.onRegisterBikeImageDialogPositiveButtonTapped()
        }
        dialog.show(parentFragmentManager, TAG_REGISTER_BIKE_IMAGE_DIALOG)

    }

    override fun goToETubeProject() {
        // Opens the address held in a string resource with whatever app handles ACTION_VIEW, in a
        // new task.
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse(
                getString(R.string.e_tube_project_open_url)
            )
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun goToSensorRegister() {
        findNavController().navigate(R.id.action_bikeConnectionFragment_to_addSensorFragment)
    }

    override fun goToSensorSetting(address: String) {
        // Uses the generated navigation directions so the sensor address travels as a typed
        // argument.
        val action =
            BikeConnectionFragmentDirections.actionBikeConnectionFragmentToSensorSettingFragment(
                address
            )
        findNavController().navigate(action)
    }

    override fun showProgressDialog() {
        // Does nothing if one is already tracked or the fragment is not resumed.
        if ((progressDialogFragment != null) || !isResumed) return
        ProgressAnimationDialogFragment.newInstance()
            .also {
                progressDialogFragment = it
                it.show(childFragmentManager, "ProgressAnimationDialogFragment")
            }

    }

    override fun hideProgressDialog() {
        waitResumeFragmentAction {
            // Repeated hides are harmless, and clearing the field lets a later showProgressDialog
            // create a new dialog.
            if (progressDialogFragment == null) return@waitResumeFragmentAction

            progressDialogFragment?.dismiss()
            progressDialogFragment = null
        }
    }

    /**
     * Cancel sits in the positive slot and Delete in the negative slot, so deletion is wired to
     * the negative listener. The position is captured when the dialog is shown.
     */
    override fun showBikeDeleteConfirmDialog(position: Int) {
        val message = getString(R.string.item_bike_delete_confirm_dialog)
        val positiveButton = getString(R.string.cancel)
        val negativeButton = getString(R.string.delete)
        val dialog = CommonAlertDialogFragment.newInstance(
            "",
            message,
            positiveButton,
            negativeButton
        )
        dialog.setOnNegativeButtonClickListener { _, _ ->
            presenter.onBikeDeleteConfirmed(position)
        }
        dialog.show(childFragmentManager, TAG_DELETE_BIKE_CONFIRM_DIALOG)
    }

    override fun removeBikeItem(position: Int) {
        // Only notifies the adapter; under RecyclerView's rules the adapter's list must already
        // lack the item at this position.
        binding.recyclerWirelessUnit.adapter?.notifyItemRemoved(position)
    }

    override fun showAndHideConnectionSuccessDialog(
        connectionName: String?,
        icon: ConnectionIcon
    ) {
        // When not resumed, no dialog is shown, but the touch block set by
        // showConnectionProgressDialog is still lifted so the screen does not stay frozen.
        if (!isResumed) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            return
        }
        ConnectionSuccessDialogFragment.newInstance(
            connectionName,
            icon,
            true
        ).let { dialog ->
            dialog.show(childFragmentManager, "ConnectionSuccessDialogFragment")
            // After one second the dialog is dismissed only if the fragment is still resumed,
            // while the touch block is cleared regardless.
            handler.postDelayed({
                if (isResumed) {
                    dialog.dismiss()
                }
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }, HIDE_CONNECTION_SUCCESS_DIALOG_DELAY_MILLISECONDS)
        }
    }

    /**
     * Both choices reach the presenter with the position: Disconnect through the negative button
     * and Cancel through the positive button.
     */
    override fun showBikeDisconnectConfirmDialog(position: Int) {
        val message = getString(R.string.message_disconnect_current_bike_confimation)
        val positiveButton = getString(R.string.cancel)
        val negativeButton = getString(R.string.item_disconnect)
        val dialog = CommonAlertDialogFragment.newInstance(
            title = "",
            message = message,
            positiveButtonTitle = positiveButton,
            negativeButtonTitle = negativeButton
        )
        dialog.setOnNegativeButtonClickListener { _, _ ->
            presenter.onBikeDisconnectConfirmed(position)
        }
        dialog.setOnPositiveButtonClickListener { _, _ ->
            presenter.onCancelBikeDisconnect(position)
        }
        dialog.show(childFragmentManager, TAG_DISCONNECT_BIKE_CONFIRM_DIALOG)
    }

    override fun showDeleteSensorDialog(position: Int) {
        val message = getString(R.string.sensor_setting_delete_dialog_message)
        val positiveButton = getString(R.string.cancel)
        val negativeButton = getString(R.string.delete)
        val dialog = CommonAlertDialogFragment.newInstance(
            "",
            message,
            positiveButton,
            negativeButton
        )
        // As with bike deletion, Delete is the negative button and only it triggers the presenter.
        dialog.setOnNegativeButtonClickListener { _, _ ->
            presenter.onSensorDeleteConfirmed(position)
        }
        dialog.show(childFragmentManager, TAG_DELETE_SENSOR_CONFIRM_DIALOG)
    }

    override fun showConnectionFailedDialog() {
        waitResumeFragmentAction {
            val message = getString(R.string.msg_retry_ble_connect)
            val positiveButton = getString(R.string.close)
            val dialog =
                CommonAlertDialogFragment.newInstance(
                    "",
                    message,
                    positiveButton,
                    ""
                )
            // A failed connection ends the attempt, so the window becomes touchable again once the
            // dialog is up.
            dialog.show(childFragmentManager, TAG_CONNECTION_FAILED_DIALOG)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun showBluetoothDisabledDialog() {
        waitResumeFragmentAction {
            val message = getString(R.string.bluetooth_is_not_enabled_message)
            val positiveButton = getString(R.string.close)
            // An empty negative title is passed because the dialog has only a Close button.
            val dialog =
                CommonAlertDialogFragment.newInstance(
                    title = "",
                    message = message,
                    positiveButtonTitle = positiveButton,
                    negativeButtonTitle = ""
                )
            dialog.show(
                childFragmentManager,
                TAG_BLUETOOTH_DISABLE_DIALOG
            )
        }
    }

    override fun showLocationServiceDisabledDialog() {
        waitResumeFragmentAction {
            val message = getString(R.string.message_enable_location_service_use)
            CommonAlertDialogFragment.newInstance(
                "",
                message,
                getString(R.string.close),
                ""
            ).show(childFragmentManager, TAG_LOCATION_SERVICE_DISABLE_DIALOG)
        }
    }

    override fun showConnectionProgressDialog() {
        // Blocks all touches on the activity window for the duration of the attempt. The flag is
        // cleared on cancel, on success, and on failure.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // The listener is reassigned on every show, so cancelling always notifies the presenter
        // and re-enables touches.
        connectionProgressDialog.cancelButtonClickListener = {
            presenter.onConnectionProgressCancel()
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        connectionProgressDialog.show(childFragmentManager, "ProgressWithButtonDialogFragment")
    }

    override fun hideConnectionProgressDialog() {
        // Allows state loss, so hiding works even if the connection result arrives after the
        // fragment's state was saved.
        connectionProgressDialog.dismissAllowingStateLoss()
    }

    override fun setSwipeRefreshEnabled(isEnabled: Boolean) {
        binding.refresh.isEnabled = isEnabled
    }

    override fun showBikeSortTutorial() {
        // Fades in and out instead of the default activity transition.
        val option =
            ActivityOptions.makeCustomAnimation(
                requireContext(),
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
        val intent = Intent(context, BikeSortTutorialActivity::class.java)
        startActivity(intent, option)
    }

    override fun showNetworkErrorDialog() {
        // Skipped entirely when not resumed, so an error reported then is not shown later.
        if (!isResumed) return
        val dialog = CommonAlertDialogFragment.newNetworkErrorDialogInstance(requireContext())
        dialog.show(childFragmentManager, "network_error_dialog")
    }
}
