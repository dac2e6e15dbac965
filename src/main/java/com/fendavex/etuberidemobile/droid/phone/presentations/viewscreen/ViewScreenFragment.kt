/*
 * Shows a swipeable pager of ride views next to a common display bar, and drives both from an
 * activity-scoped ViewScreenViewModel whose LiveData streams are observed in setUpViewModel. Alert
 * data arrives as a list indexed by alert type. findAlertToShow picks the next entry, and
 * showAlert and hideAlert keep one tracked dialog in mShowingAlertData and mShowingAlertFragment,
 * while mAlertClosed remembers the types the user dismissed. Warning and maintenance alerts are
 * held back while riding. The selected page is stored in SettingsUtil.viewNumber and restored on
 * start, and the page set and closed flags survive recreation through the saved-state bundle.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.fendavex.etuberidemobile.droid.phone.Event
import com.fendavex.etuberidemobile.droid.phone.MeasurementViewModel
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentViewScreenBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.hideKeyboard
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeEvent
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeNotNull
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.AlertData
import com.fendavex.etuberidemobile.droid.phone.models.CommonDisplayData
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadCallback
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadStatus
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.measurementtutorial.MeasurementTutorialActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert.AlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert.AlertDialogFragmentFactory
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

/**
 * Besides hosting the pager, it takes warning and maintenance clicks from the display bar, steps
 * to the next alert when one is closed by hand, pages left or right on request from the view
 * model, and receives offline-map download status updates.
 */
class ViewScreenFragment :
    Fragment(),
    CommonDisplayView.OnItemClickListener,
    AlertDialogFragment.OnManuallyDismissedListener,
    ViewScreenViewModel.OnMainActionListener,
    OfflineMapDownloadCallback {

    /**
     * Assigned in setUpViewModel and cleared in onDestroy; callers use safe calls, so callbacks
     * arriving outside that window do nothing.
     */
    var mViewModel: ViewScreenViewModel? =
        null

    /**
     * Keyed by alert type; a true entry makes findAlertToShow skip that type. Only keys 0 to 4 are
     * written to the saved state, and get() returns false for keys that were never put.
     */
    private val mAlertClosed = SparseBooleanArray()
    private var mOnActionListener: OnActionListener? =
        null
    /**
     * The list position is the alert type: showAlert reads the element at its type and checks that
     * the element reports the same type. It stays null until the view model delivers a list, and
     * the alert methods return early while it is null.
     */
    private var mAlertDataArray: List<AlertData?>? =
        null
    /**
     * Read only as a non-null gate: the running check that holds back warning and maintenance
     * alerts applies only after the first display data has arrived.
     */
    private var mCommonDisplayData: CommonDisplayData? =
        null
    /**
     * The alert currently shown. It is set together with mShowingAlertFragment in showAlert, and
     * both are cleared together in hideAlert and onManuallyDismissed.
     */
    private var mShowingAlertData: AlertData? =
        null
    private var mShowingAlertFragment: DialogFragment? =
        null
    /**
     * True while the pager is dragging or settling; warning and maintenance clicks are ignored
     * during that time.
     */
    private var mPageAnimating = false
    /**
     * Set at the end of onStart and cleared in onStop; page selections reported while it is false
     * do not write SettingsUtil.viewNumber.
     */
    private var mUpdateViewNumber = false
    private var adapter: ViewScreenPagerAdapter? =
        null
    /**
     * Stops the delay text from being requested twice; it is reset by any download status other
     * than DELAYED.
     */
    private var isDelayedDialogDisplayed = false
    /**
     * A single dialog instance, created on first use and reused for every show and dismiss event.
     */
    private val progressDialog: ProgressAnimationDialogFragment by lazy {
        ProgressAnimationDialogFragment()
    }
    /**
     * The pages currently in the pager. onCreate may replace it from the saved state before
     * setUpView builds the adapter, so a recreated adapter starts with the restored set.
     */
    private var viewNumbers: ViewNumberSet = ViewNumberSet()
    /**
     * Cleared by the first onPageScrolled callback, whatever that callback did.
     */
    private var isFirstTimeTransition = true
    /**
     * True only before the first scroll callback and only when the stored page is the map page.
     */
    private val isFirstTimeTransitionToMap: Boolean
        get() = isFirstTimeTransition &&
                SettingsUtil.viewNumber ==
                ViewNumber.MAP.pageNumber

    /**
     * Maps the pager position to a view number through the adapter. It is false before the adapter
     * exists, and it reads the binding, so it must not be read before onCreateView.
     */
    val isMapViewDisplayed: Boolean
        get() {
            val adapter =
                adapter ?: return false
            return adapter.getCurrentViewNumber(
                binding.pager.currentItem
            ) == ViewNumber.MAP.pageNumber
        }

    /**
     * Gates startTracking in onStart; without fine location permission, tracking is not started
     * from here.
     */
    private val isLocationPermissionGranted: Boolean
        get() = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * Implemented by the host activity, which is told about every page selection.
     */
    interface OnActionListener {
        fun onPageChangeViewScreen()
    }

    /**
     * The host becomes the listener only if it implements OnActionListener; otherwise page changes
     * are not forwarded.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnActionListener) {
            mOnActionListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation, the FragmentManager has already restored any alert dialog under
        // TAG_ALERT. Only the fragment reference is taken back here; mShowingAlertData stays null.
        if (savedInstanceState != null) {
            val fragment = childFragmentManager.findFragmentByTag(TAG_ALERT)
            if (fragment != null) {
                mShowingAlertFragment =
                    fragment as DialogFragment
            }

            val alertClosed = savedInstanceState.getBooleanArray(STATE_ALERT_CLOSED)
            if (alertClosed != null) {
                // Reads exactly five entries, which matches the fixed length of the array written
                // in onSaveInstanceState. Entries that are false remove the key instead of storing
                // false.
                for (i in 0..4) {
                    if (alertClosed[i]) {
                        mAlertClosed.put(i, true)
                    } else {
                        mAlertClosed.delete(i)
                    }
                }
            }

            // The restored set replaces the default only when one was saved.
            savedInstanceState.getParcelable<ViewNumberSet?>(STATE_VIEW_NUMBERS)
                ?.let { viewNumbers = it }
        }
    }

    private lateinit var binding: FragmentViewScreenBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is lateinit, so any access before this line throws.
        binding =
            FragmentViewScreenBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUpView must come first: it creates the adapter and attaches it to the pager, and the
        // observers registered by setUpViewModel use both.
        setUpView()
        setUpViewModel()
        // Registered per view, but removed only in onDestroy.
        OfflineMapDownloader.addCallback(this)
    }

    override fun onStart() {
        super.onStart()
        // The order is view-model start, then moving the pager back to the stored page, then
        // tracking if permission allows. Writing page selections to settings is enabled only after
        // that.
        mViewModel?.onStartViewScreen()
        restoreViewNumber()
        startTrackingIfNeeded()
        mUpdateViewNumber = true
    }

    override fun onResume() {
        super.onResume()
        // Swiping is turned off while the map page is shown. Paging there goes through the left
        // and right buttons, which onPageSelected makes visible only on the map page.
        binding.pager.isUserInputEnabled =
            !isMapViewDisplayed
        mViewModel?.onResume()
        showTutorialIfNeeded()
        // A running alert that is still showing is closed each time the screen resumes.
        dismissRunningAlertDialogIfNeeded()
    }

    override fun onStop() {
        super.onStop()

        // Clears the not-touchable window flag in case it is still set, so the activity is not
        // left ignoring touches. The flag is also cleared when the progress dialog is dismissed.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        mUpdateViewNumber = false
        mViewModel?.onStopViewScreen()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The selection overlay is popped before super saves the fragment state, so it is not part
        // of the saved state.
        popSelectFragment()
        super.onSaveInstanceState(outState)

        val alertClosed =
            BooleanArray(5)
        for (i in 0..4) {
            // Absent keys read as false, so the array always has five definite values.
            alertClosed[i] = mAlertClosed.get(i)
        }
        outState.putBooleanArray(STATE_ALERT_CLOSED, alertClosed)
        outState.putParcelable(STATE_VIEW_NUMBERS, viewNumbers)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter stays in its field and is reused by setUpView when the view is created
        // again.
        binding.pager.adapter = null
        if (view != null) {
            val view = requireView().findViewById<CommonDisplayView>(R.id.common_display_view)
            // Removes the fragment as click listener, so the display bar no longer refers to it.
            view.setOnItemClickListener(null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OfflineMapDownloader.removeCallback(this)
        // Later view-model callbacks that go through mViewModel become no-ops.
        mViewModel = null
    }

    override fun onDetach() {
        super.onDetach()
        mOnActionListener = null
    }

    override fun onWarningClick() {
        // While riding, a click shows the running alert instead of opening the warning.
        if (mViewModel?.isRunningData?.value == true) {
            mViewModel?.showRunningAlert()
            return
        }

        if (mPageAnimating) {
            return
        }
        // Clears the closed flag first, so a warning the user dismissed earlier is shown again.
        // showAlert still returns if the list has no warning entry.
        mAlertClosed.delete(AlertData.ALERT_TYPE_WARNING)
        showAlert(AlertData.ALERT_TYPE_WARNING)
    }

    override fun onMaintenanceClick() {

        // Same guards as onWarningClick: a running alert while riding, nothing while the pager
        // moves.
        if (mViewModel?.isRunningData?.value == true) {
            mViewModel?.showRunningAlert()
            return
        }

        if (mPageAnimating) {
            return
        }
        // Reopens a maintenance alert even if it was closed before.
        mAlertClosed.delete(AlertData.ALERT_TYPE_MAINTENANCE)
        showAlert(AlertData.ALERT_TYPE_MAINTENANCE)
    }

    /**
     * Records the closed type, then shows the first entry in list order that is not closed.
     * Example: with entries at indices 1 and 3 and type 1 just closed, the entry at index 3 is
     * shown.
     */
    override fun onManuallyDismissed() {
        val showingAlertData = mShowingAlertData ?: return
        val alertDataArray = mAlertDataArray ?: return
        mAlertClosed.put(showingAlertData.alertType, true)
        mShowingAlertData = null
        mShowingAlertFragment = null
        val nextAlertData = findAlertToShow(alertDataArray, null)
        if (nextAlertData != null) {
            showAlert(nextAlertData.alertType)
        }
    }

    /**
     * A positive fake-drag offset pulls toward the previous page in a left-to-right horizontal
     * pager. Two thirds of the width, for example 720 px on a 1080 px view, is well past half a
     * page before endFakeDrag lets the pager settle.
     */
    override fun moveToLeftView() {
        val view = view ?: return
        binding.pager.beginFakeDrag()
        binding.pager.fakeDragBy(view.width.toFloat() * 2 / 3)
        binding.pager.endFakeDrag()
    }

    /**
     * A negative offset moves toward the next page by the same two-thirds distance. Both the right
     * button and the view model call this.
     */
    override fun moveToRightView() {
        val view = view ?: return
        binding.pager.beginFakeDrag()
        binding.pager.fakeDragBy(-view.width.toFloat() * 2 / 3)
        binding.pager.endFakeDrag()
    }

    override fun zoomInMap() {
        // view-screenではmapとしてイベントは使用しません
    }

    override fun zoomOutMap() {
        // view-screenではmapとしてイベントは使用しません
    }

    /**
     * Status can arrive off the main thread, so handling is posted to the UI thread. Only DELAYED
     * is forwarded to the view model; every other status resets the flag so a later delay can show
     * its text again.
     */
    override fun onUpdateStatus(status: OfflineMapDownloadStatus) {
        activity?.runOnUiThread {
            when (status) {
                OfflineMapDownloadStatus.DELAYED -> {
                    mViewModel?.updateIsOfflineMapDownloadStatusDelayed(true)
                }

                OfflineMapDownloadStatus.COMPLETE -> {
                    isDelayedDialogDisplayed = false
                }
                else -> {
                    isDelayedDialogDisplayed = false
                }
            }
        }
    }

    /**
     * Needs a view and runs at most once until the flag is reset. The text itself is requested
     * from the activity-scoped MeasurementViewModel by posting an Event, not shown here.
     */
    private fun showTextOfflineMapDownloadDelay() {
        view ?: return
        if (isDelayedDialogDisplayed) return
        isDelayedDialogDisplayed = true
        activity?.runOnUiThread {
            val viewModel = ViewModelProvider(requireActivity())[MeasurementViewModel::class.java]
            viewModel.showTextOfflineMapReDownloadDelay.postValue(Event())
        }
    }

    /**
     * Wires the display bar, the paging buttons and the pager. The bar starts in the not-moving
     * state until isRunningData reports otherwise.
     */
    private fun setUpView() {
        val view = requireView()
        val commonDisplayView = view.findViewById<CommonDisplayView>(R.id.common_display_view)
        commonDisplayView.setOnItemClickListener(this)
        commonDisplayView.updateMoving(false)

        binding.buttonLeft.setOnSingleClickListener {
            moveToLeftView()
        }

        binding.buttonRight.setOnSingleClickListener {
            moveToRightView()
        }

        // Created only once per fragment instance with the current page set; later view
        // recreations reattach the same adapter.
        if (adapter == null) {
            adapter =
                ViewScreenPagerAdapter(
                    this,
                    viewNumbers,
                    true
                )
        }
        binding.pager.adapter = adapter

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The adapter is assigned before this callback is registered, so the throw is not
                // expected in normal use.
                val adapter = adapter ?: throw IllegalArgumentException()
                if (mUpdateViewNumber) {
                    // Stores the view number of the selected page, not its raw pager position, and
                    // only while mUpdateViewNumber is set.
                    SettingsUtil.viewNumber = adapter.getCurrentViewNumber(position)
                }
                // The display bar, the host activity and the button visibility all follow whether
                // the new page is the map.
                commonDisplayView.updateViews(isMapViewDisplayed)
                mOnActionListener?.onPageChangeViewScreen()

                binding.buttonLeft.visibility =
                    if (isMapViewDisplayed) View.VISIBLE else View.GONE
                binding.buttonRight.visibility =
                    if (isMapViewDisplayed) View.VISIBLE else View.GONE

                this@ViewScreenFragment.hideKeyboard()
                super.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // On the first scroll callback, if the stored page is the map and the pager
                // reports no offset, onPageSelected is replayed with position 0, so map-specific
                // UI such as the paging buttons is applied.
                if (isFirstTimeTransitionToMap
                    && positionOffset == 0f
                    && positionOffsetPixels == 0
                ) {
                    onPageSelected(0)
                }
                this@ViewScreenFragment.isFirstTimeTransition = false
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Any dragging or settling marks the pager as animating, which blocks warning
                    // and maintenance clicks.
                    ViewPager2.SCROLL_STATE_DRAGGING, ViewPager2.SCROLL_STATE_SETTLING -> {
                        mPageAnimating = true
                    }

                    // Once the pager stops, the swipe lock is applied again for whichever page is
                    // now shown.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        mPageAnimating = false
                        binding.pager.isUserInputEnabled = !isMapViewDisplayed
                    }
                }
                super.onPageScrollStateChanged(state)
            }
        })
        // Connects the display bar's page indicator to the pager. It is bound again in
        // onViewNumbersChanged after the adapter is reset.
        commonDisplayView.setIndicatorViewPager(binding.pager, true)
    }

    private fun setUpViewModel() {
        // Scoped to the activity, so the same instance survives view recreation and is shared with
        // other fragments of that activity. All observers use viewLifecycleOwner and stop at
        // onDestroyView.
        val viewModel =
            ViewModelProvider(requireActivity())[ViewScreenViewModel::class.java]
        mViewModel = viewModel
        viewModel.commonDisplayData.observe(
            viewLifecycleOwner
        ) { event ->
            event?.let {
                onCommonDisplayDataChanged(
                    it.commonDisplayData,
                    it.isRunning
                )
            }
        }

        // Seeding the list before observing means the first delivered value is compared against
        // itself in refreshAlertClosed, so closed flags restored in onCreate are kept rather than
        // cleared.
        mAlertDataArray = viewModel.alertDataArray.value

        viewModel.alertDataArray.observe(
            viewLifecycleOwner
        ) { value ->
            value?.let {
                onAlertDataChanged(
                    it
                )
            }
        }
        viewModel.viewNumbers.observe(
            viewLifecycleOwner
        ) { value ->
            value?.let {
                // Wrapped in a ViewNumberSet so onViewNumbersChanged can skip sets equal to the
                // current one.
                onViewNumbersChanged(
                    ViewNumberSet(
                        value
                    )
                )
            }
        }
        viewModel.isRunningData.observeNotNull(viewLifecycleOwner) { isRunning ->
            val view: CommonDisplayView =
                requireView().findViewById(R.id.common_display_view)
            view.updateMoving(isRunning)
        }
        viewModel.showTextOfflineMapDownloadDelay.observeEvent(
            viewLifecycleOwner
        ) { isDelay ->
            if (isDelay) showTextOfflineMapDownloadDelay()
        }
        // The tag lookup uses the parent fragment manager, where the dialog is shown, so a second
        // show event while it is visible does nothing.
        viewModel.showProgressDialog.observeEvent(
            viewLifecycleOwner
        ) {
            if (requireFragmentManager()
                    .findFragmentByTag("ProgressAnimationDialogFragment") != null
            ) {
                return@observeEvent
            }

            progressDialog.show(
                requireFragmentManager(),
                "ProgressAnimationDialogFragment"
            )
        }
        viewModel.dismissProgressDialog.observeEvent(
            viewLifecycleOwner
        ) {
            // Touches are enabled again before the progress dialog goes away.
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressDialog.dismiss()
        }

        viewModel.goToRideLogViewer.observeEvent(viewLifecycleOwner) {
            startActivity(startRideLogViewerIntent)
        }

        viewModel.showOperationFailedDialog.observeEvent(viewLifecycleOwner) {
            val alertDialog = CommonAlertDialogFragment.newInstance(
                "",
                getString(R.string.title_command_failed_dialog),
                "",
                ""
            )
            // Shown with only a title, then posted for dismissal after
            // HIDE_OPERATION_FAILED_DIALOG_DELAY_MILLISECONDS. The no-argument Handler uses the
            // looper of the observing thread, which is the main thread.
            alertDialog.show(
                childFragmentManager,
                TAG_OPERATION_FAILED_DIALOG
            )
            Handler().postDelayed(
                DismissDialogRunnable(alertDialog),
                HIDE_OPERATION_FAILED_DIALOG_DELAY_MILLISECONDS
            )
        }

        viewModel.showRunningAlert.observeEvent(viewLifecycleOwner) {
            // Only one running alert is added under its tag; dismissRunningAlertDialogIfNeeded
            // closes it on resume.
            if (childFragmentManager.findFragmentByTag("running_alert_fragment") != null) {
                return@observeEvent
            }

            val runningAlertDialog = RunningAlertDialog()
            runningAlertDialog.show(
                childFragmentManager,
                "running_alert_fragment"
            )
        }

        // Each error and success event is handled by its own action object built with this
        // fragment, and with the view model where it needs one.
        viewModel.showLogSaveError.observeEvent(
            viewLifecycleOwner,
            SaveErrorDialogAction(this, viewModel)
        )

        viewModel.showEtubeUploadError.observeEvent(
            viewLifecycleOwner,
            EtubeUploadErrorAction(this)
        )

        viewModel.showFendavexConnectLabUploadError.observeEvent(
            viewLifecycleOwner,
            FendavexConnectLabUploadErrorAction(this)
        )

        viewModel.showStravaUploadError.observeEvent(
            viewLifecycleOwner,
            StravaUploadErrorAction(this)
        )

        viewModel.showSuccessDialog.observeEvent(
            viewLifecycleOwner,
            RideLogUploadSuccessAction(this, viewModel)
        )

        // Registers this fragment for the OnMainActionListener calls below: paging left and right,
        // and the map zoom calls that it ignores.
        viewModel.registerOnMainActionListener(this, this)

        viewModel.showEvaluationDialog.observeEvent(
            viewLifecycleOwner,
            FavoriteAppAction(this)
        )

        // Login and sign-up events open the ID portal with the matching site type.
        viewModel.goToLoginScreen.observeEvent(viewLifecycleOwner) {
            startIdPortalActivity(type = IDPortalSiteType.LOGIN)
        }

        viewModel.goToSignUpScreen.observeEvent(viewLifecycleOwner) {
            startIdPortalActivity(type = IDPortalSiteType.REGISTER_PROFILE)
        }

        viewModel.showNotLoggedInDialog.observeEvent(viewLifecycleOwner) {
            showNotLoggedInDialog()
        }
    }

    /**
     * The flag brings an existing V200MainActivity to the top instead of stacking a new one, and
     * the extra tells it which action to perform.
     */
    internal val startRideLogViewerIntent: Intent
        get() {
            val intent = Intent(requireContext(), V200MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(
                "key_action",
                "go_to_ride_log_viewer"
            )
            return intent
        }

    /**
     * While riding, a shown warning or maintenance alert is hidden and the overlay is popped.
     * hideAlert does not mark the alert closed, so after stopping, the else branch finds and shows
     * it again. When stopped, a new alert is chosen only if none is shown.
     */
    internal fun onCommonDisplayDataChanged(
        commonDisplayData: CommonDisplayData,
        isRunning: Boolean
    ) {
        mCommonDisplayData = commonDisplayData
        val view =
            requireView().findViewById<CommonDisplayView>(R.id.common_display_view)
        view.setCommonDisplayData(commonDisplayData)
        if (isRunning) {
            if (mShowingAlertData != null) {
                if (canShowAlertOnlyInStopping(
                        mShowingAlertData!!
                    )
                ) {
                    hideAlert()
                }
            }
            popSelectFragment()
        } else {
            if (mShowingAlertData != null) {
                return
            }
            val alertDataArray = mAlertDataArray ?: return
            val alertToShow =
                findAlertToShow(
                    alertDataArray,
                    null
                )
            if (alertToShow != null) {
                showAlert(alertToShow.alertType)
            }
        }
    }

    /**
     * refreshAlertClosed must run before mAlertDataArray is replaced, because it compares the old
     * list with the new one.
     */
    internal fun onAlertDataChanged(alertDataArray: List<AlertData?>) {
        refreshAlertClosed(
            mAlertDataArray,
            alertDataArray
        )
        mAlertDataArray = alertDataArray
        // The shown alert is kept as a ceiling only while its type is still in the list. With a
        // ceiling, findAlertToShow returns only types at or below it. Example: with a warning (3)
        // shown, a new error at type 1 replaces it, while a new maintenance at type 4 does not,
        // and the warning is found again.
        var alertToKeep: AlertData? = mShowingAlertData
        if (alertToKeep != null &&
            !hasAlert(
                alertDataArray,
                alertToKeep.alertType
            )
        ) {
            alertToKeep = null
        }
        val alertToShow =
            findAlertToShow(
                alertDataArray,
                alertToKeep
            )
        if (alertToShow != null) {
            // When a different warning or maintenance alert replaces the current one while riding,
            // the current one is hidden. showAlert then returns on its own running check, so
            // nothing is shown until the ride stops.
            if (mShowingAlertData != null) {
                if (!areSameAlerts(
                        alertToShow,
                        mShowingAlertData!!
                    ) &&
                    canShowAlertOnlyInStopping(alertToShow) &&
                    mCommonDisplayData != null
                ) {
                    val isRunning = mViewModel?.isRunningData?.value ?: false
                    if (isRunning) {
                        hideAlert()
                    }
                }
            }
            showAlert(alertToShow.alertType)
        } else if (mShowingAlertData != null) {
            hideAlert()
        }
    }

    /**
     * Equal sets are ignored. Otherwise the adapter gets the new list and is reattached, so the
     * pager rebuilds its pages. It then moves to the stored page if that page is still present; if
     * not, it moves to the set's first item and stores that as the new view number.
     */
    internal fun onViewNumbersChanged(newViewNumbers: ViewNumberSet) {
        view ?: return
        if (viewNumbers == newViewNumbers) {
            return
        }

        viewNumbers = newViewNumbers
        adapter?.viewNumbers = viewNumbers.asList()
        binding.pager.adapter = adapter
        val adapter = adapter ?: throw IllegalArgumentException()
        val currentIndex = adapter.indexOfViewNumber(SettingsUtil.viewNumber)
        if (currentIndex != -1) {
            binding.pager.setCurrentItem(adapter.getCurrentItemPosition(currentIndex), false)
        } else {
            val newViewNumber = newViewNumbers.firstItemView
            SettingsUtil.viewNumber = newViewNumber
            val newIndex = adapter.indexOfViewNumber(newViewNumber)
            binding.pager.setCurrentItem(adapter.getCurrentItemPosition(newIndex), false)
        }

        val view =
            requireView().findViewById<CommonDisplayView>(R.id.common_display_view)

        // The indicator is bound again because the pager's adapter was reset above.
        view.setIndicatorViewPager(binding.pager, true)
    }

    /**
     * Moves the pager to the page stored in settings when it differs from the current one. Nothing
     * happens if the adapter is empty or the stored page is not among its pages.
     */
    private fun restoreViewNumber() {
        view ?: return
        val adapter = adapter ?: throw IllegalArgumentException()
        if (adapter.isEmpty()) {
            return
        }
        val newViewNumber = SettingsUtil.viewNumber
        val currentViewNumber =
            adapter.getCurrentViewNumber(binding.pager.currentItem)
        if (newViewNumber == currentViewNumber) {
            return
        }

        val index = adapter.indexOfViewNumber(newViewNumber)
        if (index != -1) {
            binding.pager.setCurrentItem(adapter.getCurrentItemPosition(index), false)
        }
    }

    @Suppress("SameParameterValue")
    private fun popSelectFragment() {
        // The back stack entry named BACK_STACK_SELECT is popped, including itself, only when a
        // fragment occupies the overlay container.
        if (childFragmentManager.findFragmentById(R.id.overlay) != null) {
            childFragmentManager.popBackStack(
                BACK_STACK_SELECT,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    /**
     * Example: showAlert(3) reads list element 3, and check throws IllegalStateException if that
     * element does not report type 3. Warning and maintenance alerts are skipped while riding, but
     * only after display data has arrived.
     */
    private fun showAlert(alertType: Int) {
        val alertDataArray = mAlertDataArray ?: return
        val alertData = alertDataArray[alertType] ?: return
        check(alertData.alertType == alertType)
        if (canShowAlertOnlyInStopping(alertData) && mCommonDisplayData != null) {
            val isRunning = mViewModel?.isRunningData?.value ?: false
            if (isRunning) {
                return
            }
        }
        popSelectFragment()

        // Re-showing an identical alert is a no-op. A different one replaces the current dialog.
        if (mShowingAlertData != null) {
            if (areSameAlerts(
                    mShowingAlertData!!,
                    alertData
                )
            ) {
                return
            }

            hideAlert()
        } else {
            // With nothing tracked, a dialog still under TAG_ALERT, such as one restored by the
            // FragmentManager after recreation, is dismissed before the new one is added.
            val fragment = childFragmentManager.findFragmentByTag(TAG_ALERT)
            if (fragment != null) {
                (fragment as DialogFragment).dismiss()
            }
        }

        mShowingAlertData = alertData
        val dialog: DialogFragment = AlertDialogFragmentFactory.newInstance(
            requireContext(),
            alertData
        )
        // showNow commits at once, so the tag lookups above see this dialog on the very next call.
        dialog.showNow(
            childFragmentManager,
            TAG_ALERT
        )
        mShowingAlertFragment = dialog
    }

    /**
     * Skips dismiss when the fragment is already being removed, but clears both fields either way.
     * The alert is not marked closed, so it can be shown again.
     */
    private fun hideAlert() {
        val dismissing = mShowingAlertFragment
        if (dismissing != null && !dismissing.isRemoving) {
            dismissing.dismiss()
        }
        mShowingAlertData = null
        mShowingAlertFragment = null
    }

    /**
     * With no previous list, every closed flag is cleared. Otherwise a flag is cleared only where
     * both lists have an entry at the same index and areSameAlerts says they differ. Example: a
     * warning whose second error id changes from 2 to 3 loses its closed flag and appears again.
     */
    private fun refreshAlertClosed(
        oldDataArray: List<AlertData?>?,
        newDataArray: List<AlertData?>
    ) {
        if (oldDataArray == null) {
            mAlertClosed.clear()
            return
        }
        val count = newDataArray.size
        // Indices where either list has null keep their flag unchanged.
        for (i in 0 until count) {
            val oldAlertData = oldDataArray[i] ?: continue
            val newAlertData = newDataArray[i] ?: continue
            if (!areSameAlerts(
                    oldAlertData,
                    newAlertData
                )
            ) {
                mAlertClosed.delete(oldAlertData.alertType)
            }
        }
    }

    private fun startTrackingIfNeeded() {
        if (isLocationPermissionGranted) {
            mViewModel?.startTracking()
        }
    }

    /**
     * Runs on each resume until the view model reports the home tutorial as displayed or hidden,
     * opening the tutorial with a fade.
     */
    private fun showTutorialIfNeeded() {
        val viewModel = mViewModel ?: return
        if (viewModel.isHomeTutorialDisplayedOrHidden) {
            return
        }
        val options = ActivityOptions.makeCustomAnimation(
            requireContext(),
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        startActivity(
            Intent(
                requireContext(),
                MeasurementTutorialActivity::class.java
            ), options.toBundle()
        )
    }

    /**
     * Walks the list in index order, so lower types come first, and returns the first non-null
     * entry whose type is not closed and is within the keepAlert ceiling when one is given. It
     * returns null when no entry qualifies.
     */
    private fun findAlertToShow(
        alertDataArray: List<AlertData?>,
        keepAlert: AlertData?
    ): AlertData? {
        for (alertData in alertDataArray) {
            alertData ?: continue
            if (!mAlertClosed.get(alertData.alertType) &&
                (keepAlert == null ||
                        alertData.alertType <= keepAlert.alertType)
            ) {
                return alertData
            }
        }
        return null
    }

    private fun dismissRunningAlertDialogIfNeeded() {
        val fragment =
            childFragmentManager.findFragmentByTag("running_alert_fragment")
        // Does nothing unless the fragment under the running-alert tag is a RunningAlertDialog
        // whose dialog is currently showing.
        val runningAlertDialog = fragment as? RunningAlertDialog ?: return
        val dialog = runningAlertDialog.dialog ?: return
        if (!dialog.isShowing) {
            return
        }
        dialog.dismiss()
    }

    private fun showNotLoggedInDialog() {
        // Skipped while any dialog fragment is attached to the child manager, including alert,
        // running-alert and failure dialogs.
        val alertExists = childFragmentManager.fragments.any { it is DialogFragment }
        if (alertExists) return
        val alertDialog = CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.message_not_logged_in_dialog),
            getString(R.string.login_signup),
            getString(R.string.cancel)
        )
        // The positive button only passes the choice to the view model; the cancel button gets no
        // listener here.
        alertDialog.setOnPositiveButtonClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                mViewModel?.goToIdPortalScreen()
            }
        })
        alertDialog.show(
            childFragmentManager,
            TAG_NOT_LOGGED_IN_DIALOG
        )
    }

    /**
     * The activity context is passed to createIntent along with the site type.
     */
    private fun startIdPortalActivity(type: IDPortalSiteType) {
        val context = requireActivity()
        startActivity(
            IDPortalActivity.createIntent(
                context,
                type,
                true
            )
        )
    }

    companion object {
        /**
         * Tags name the child dialogs, so that lookups can find an existing dialog and avoid
         * adding a duplicate.
         */
        private const val TAG_ALERT = "alert"
        private const val TAG_OPERATION_FAILED_DIALOG = "operation_failed_dialog"
        private const val TAG_LOG_SAVE_ERROR_DIALOG = "log_save_error_dialog"

        private const val TAG_STRAVA_UPLOAD_ERROR_DIALOG = "strava_upload_error_dialog"
        private const val TAG_FENDAVEX_CONNECT_LAB_ERROR_DIALOG =
            "fendavex_connect_lab_upload_error_dialog"
        private const val TAG_ETUBE_UPLOAD_ERROR_DIALOG = "etube_upload_error_dialog"

        private const val TAG_FAVORITE_APP_DIALOG = "favorite_app_dialog"
        private const val TAG_NOT_LOGGED_IN_DIALOG = "not_logged_in_dialog"

        /**
         * Bundle keys used by onCreate and onSaveInstanceState; BACK_STACK_SELECT names the
         * overlay entry popped by popSelectFragment.
         */
        private const val STATE_VIEW_NUMBERS = "view_numbers"
        private const val STATE_ALERT_CLOSED = "alert_closed"
        private const val BACK_STACK_SELECT = "select"

        /**
         * Time in milliseconds before the operation-failed dialog is dismissed automatically.
         */
        private const val HIDE_OPERATION_FAILED_DIALOG_DELAY_MILLISECONDS: Long = 1000

        private const val HIDE_TEXT_OFFLINE_MAP_DOWNLOAD_DELAY_MILLISECOND: Long = 5000

        private const val HIDE_SUCCESS_DIALOG_DELAY_MILLISECONDS: Long = 1000

        @Suppress("SameParameterValue")
        private fun hasAlert(alertDataArray: List<AlertData?>, alertType: Int): Boolean {
            for (alertData in alertDataArray) {
                if (alertData != null && alertData.alertType == alertType) {
                    return true
                }
            }
            return false
        }

        // 3: warning, 4: maintenance
        private fun canShowAlertOnlyInStopping(alertData: AlertData): Boolean {
            // The only types that showAlert and the data-change handlers hold back or hide while
            // riding.
            return alertData.alertType == AlertData.ALERT_TYPE_WARNING ||
                    alertData.alertType == AlertData.ALERT_TYPE_MAINTENANCE
        }

        /**
         * Different types never match. Error and warning alerts match only when both error ids are
         * equal. Reset, adjust and maintenance alerts match whenever the types match, so a closed
         * maintenance alert is not reopened by refreshAlertClosed. Any other type throws
         * IllegalArgumentException.
         */
        private fun areSameAlerts(
            lhs: AlertData,
            rhs: AlertData
        ): Boolean {
            if (lhs.alertType != rhs.alertType) {
                return false
            }

            return when (lhs.alertType) {
                AlertData.ALERT_TYPE_ERROR -> lhs.errorId1 ==
                        rhs.errorId1 && lhs.errorId2 == rhs.errorId2

                AlertData.ALERT_TYPE_RD_PROTECTION_RESET,
                AlertData.ALERT_TYPE_ADJUST -> true

                AlertData.ALERT_TYPE_WARNING -> lhs.errorId1 ==
                        rhs.errorId1 && lhs.errorId2 == rhs.errorId2

                AlertData.ALERT_TYPE_MAINTENANCE -> true

                else -> throw IllegalArgumentException()
            }
        }
    }
}
