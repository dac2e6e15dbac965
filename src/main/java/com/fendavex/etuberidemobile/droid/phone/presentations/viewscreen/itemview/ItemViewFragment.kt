/*
 * Shows one page of ride data as a grid of tagged segment views, working either as the live view
 * screen or as a customize screen depending on its arguments. At onStart the page's stored layout
 * and element settings are applied to the visible views, and data observed from a view model
 * shared across the activity is pushed to every visible view. onStop destroys those views and the
 * next onStart rebuilds them, while observers are attached only once per view lifecycle. On the
 * customize screen, taps are sent to the parent's OnItemActionListener, whose callback copies the
 * edited elements back in; on the view screen, moving-average and value-mode changes are saved
 * back per page. The ride log dialogs chain from the finish dialog to a delete confirmation, which
 * can reopen the finish dialog.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentItemViewBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeEvent
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeNotNull
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximum
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumPower
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumValueMode
import com.fendavex.etuberidemobile.droid.phone.models.Cadence
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.Power
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.models.Speed
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.models.ViewSettings
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.ItemsAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.CommonDisplayView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.RunningAlertDialog
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewScreenViewModel
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.LeftAndRightPowerData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.pedalingefficiency.PedalingEfficiency
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelog.RideLogFinishDialogFragment
import com.fendavex.etuberidemobile.droid.phone.repositories.ViewSettingsRepository
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Segment views call back into this fragment through SegmentItemListener, and the ride log finish
 * dialog reports save or trash through OnClickSaveOrTrashListener.
 */
class ItemViewFragment : Fragment(),
    SegmentItemListener,
    RideLogFinishDialogFragment.OnClickSaveOrTrashListener {

    /**
     * Holds the argument keys read in onCreate and the tags under which dialogs are shown in the
     * child fragment manager.
     */
    companion object {
        private const val ARG_VIEW_NUMBER = "view_number"
        private const val ARG_IS_VIEW_SCREEN = "is_view_screen"

        private const val TAG_RIDE_LOG_FINISH_DIALOG = "ride_log_finish_dialog"
        private const val TAG_GPS_DISABLED_DIALOG = "gps_disabled_dialog"
        private const val TAG_RIDE_LOG_DELETE_DIALOG = "ride_log_delete_dialog"
        private const val TAG_CAPACITY_LACK_DIALOG = "capacity_lack_dialog"

        /**
         * The page and mode go into the fragment arguments, so they are restored when the system
         * recreates the fragment; onCreate needs both keys to be present.
         */
        fun newInstance(viewNumber: ViewNumber, isViewScreen: Boolean): ItemViewFragment {
            val bundle = Bundle()
            bundle.putSerializable(ARG_VIEW_NUMBER, viewNumber)
            bundle.putBoolean(ARG_IS_VIEW_SCREEN, isViewScreen)
            val fragment = ItemViewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only the parent fragment can fill this role: onCreate adopts it only when parentFragment
     * implements it, and otherwise taps are ignored.
     */
    interface OnItemActionListener {
        /**
         * Call when view is clicked
         * @param selectedViewIndex: index of tap position
         */
        fun onItemClick(
            settings: Array<SegmentElementSetting>,
            selectedViewIndex: Int,
            callback: (Array<SegmentElementSetting>) -> Unit
        )

    }

    /**
     * Set in onCreate and cleared in onDestroy, so it is null both before and after that span.
     */
    private var onItemActionListener: OnItemActionListener? = null

    private lateinit var viewNumber: ViewNumber

    private var isViewScreen: Boolean = false

    private var canLoginGigya: Boolean = false

    /**
     * Stays DIVIDED_INTO_4 until updateSegmentViews first runs; it decides which tags count as
     * visible for every fan-out below and for mapSegmentViewHeight.
     */
    var currentItemViewLayoutState: NumberOfItemViewDivider =
        NumberOfItemViewDivider.DIVIDED_INTO_4
        private set

    /**
     * Entry i belongs to the i-th tag of currentItemViewLayoutState.visibleViewTagList. The array
     * is replaced only when updateSegmentViews runs with isSetting true; onChangeElementCallBack
     * and the tap handlers change it in place.
     */
    private var segmentElementSetting: Array<SegmentElementSetting> = emptyArray()

    private lateinit var binding: FragmentItemViewBinding
    private lateinit var viewScreenViewModel: ViewScreenViewModel
    /**
     * Remembers the view lifecycle that already has the data observers, so that repeated onStart
     * calls on the same view do not register them twice.
     */
    private var observedViewLifecycleOwner: LifecycleOwner? = null
    /**
     * Read from the application singleton on each access rather than cached.
     */
    private val viewSettingsRepository: ViewSettingsRepository
        get() = ETubeRideApplication.instance.viewSettingsRepository

    /**
     * The MAP page uses MAP segments, and every numbered page uses ITEM segments.
     */
    private fun getSegmentViewType(): SegmentViewType {
        return when (viewNumber) {
            ViewNumber.VIEW1, ViewNumber.VIEW2, ViewNumber.VIEW3, ViewNumber.VIEW4, ViewNumber.VIEW5 -> {
                SegmentViewType.ITEM
            }
            ViewNumber.MAP -> {
                SegmentViewType.MAP
            }
        }
    }

    /**
     * Space below the guideline for the map layouts, minus the divider and the navigation bar. For
     * example, a parent of 2000 px, a guideline at y 1200, a 3 dp divider at density 3 (9 px) and
     * a 120 px bar give 2000 − 1200 − 9 − 120 = 671. Non-map pages and non-map layouts give 0.
     */
    val mapSegmentViewHeight: Int
        get() {
            if (this.viewNumber != ViewNumber.MAP) {
                return 0
            }
            val parentHeight = view?.height ?: 0

            // Converts 3 dp to pixels and truncates the result toward zero.
            val dividerHeight =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3F,
                    resources.displayMetrics
                ).toInt()
            // The navigation bar height is subtracted so the result covers only the space above
            // the bar.
            val navigationBarHeight = CommonDisplayView.getHeightPixel(resources)

            return when (currentItemViewLayoutState) {
                NumberOfItemViewDivider.DIVIDED_INTO_MAP_0 -> {
                    0
                }
                NumberOfItemViewDivider.DIVIDED_INTO_MAP_2 -> {
                    parentHeight - binding.guidelineHorizontal4.y.toInt() - dividerHeight - navigationBarHeight
                }
                NumberOfItemViewDivider.DIVIDED_INTO_MAP_4 -> {
                    parentHeight - binding.guidelineHorizontal3.y.toInt() - dividerHeight - navigationBarHeight
                }
                NumberOfItemViewDivider.DIVIDED_INTO_4, NumberOfItemViewDivider.DIVIDED_INTO_6, NumberOfItemViewDivider.DIVIDED_INTO_8, NumberOfItemViewDivider.DIVIDED_INTO_9 -> {
                    0
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every ItemViewFragment and the hosting screen share one view
        // model and its LiveData.
        this.viewScreenViewModel =
            ViewModelProvider(requireActivity()).get(ViewScreenViewModel::class.java)
        this.canLoginGigya = this.viewScreenViewModel.countryRepository.canLoginGigya
        this.viewNumber = arguments?.getSerializable(ARG_VIEW_NUMBER) as ViewNumber
        // getBoolean gives false when the key is missing; the exception is thrown only when there
        // are no arguments at all.
        this.isViewScreen =
            arguments?.getBoolean(ARG_IS_VIEW_SCREEN) ?: throw IllegalArgumentException(
                "Required value was null."
            )
        if (parentFragment is OnItemActionListener) {
            onItemActionListener = parentFragment as OnItemActionListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentItemViewBinding.inflate(inflater, container, false)
        // While running data is true, the listener reports the touch as consumed; the running
        // alert appears only on the map page of the view screen.
        binding.root.setOnTouchListener { _, _ ->
            if (this.viewScreenViewModel.isRunningData.value == true && viewNumber == ViewNumber.MAP && isViewScreen) {
                this.viewScreenViewModel.showRunningAlert()
            }
            return@setOnTouchListener this.viewScreenViewModel.isRunningData.value == true
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the one-shot dialog event observers, which are tied to this view's lifecycle.
        setUpBinding()
    }

    override fun onStart() {
        super.onStart()
        // Applies the stored settings first, so segmentElementSetting is filled before it is
        // passed to the view model on the next line.
        updateSegmentViews(viewSettings = readViewSettings(), true)
        viewScreenViewModel.setDisplayMovingAverageSeconds(!isViewScreen, segmentElementSetting)
        viewScreenViewModel.onStartItemView(isViewScreen)
        // Compared by identity: a view recreated after onDestroyView gives a new owner and
        // therefore gets fresh observers.
        if (observedViewLifecycleOwner !== viewLifecycleOwner) {
            observedViewLifecycleOwner = viewLifecycleOwner
            setUpSegmentViewDataBinding()
        }
        // Registered on every start, after the views and observers exist.
        viewScreenViewModel.setUpUpdateSegmentViewCallBack(isViewScreen)
    }

    private fun setUpSegmentViewDataBinding() {
        // Each observer below passes its value to every currently visible segment view through the
        // matching setter.
        viewScreenViewModel.displayData.observe(this.viewLifecycleOwner, { data ->
            setDisplayData(data)
        })
        viewScreenViewModel.speedData.observe(this.viewLifecycleOwner, { data ->
            setSpeedData(data)
        })
        viewScreenViewModel.cadenceData.observe(this.viewLifecycleOwner, { data ->
            setCadenceData(data)
        })
        viewScreenViewModel.powerData.observe(this.viewLifecycleOwner, { data ->
            setPowerData(data)
        })
        viewScreenViewModel.flashingAnimationValue.observe(this.viewLifecycleOwner, { value ->
            setFlashingAnimationValue(value)
        })
        viewScreenViewModel.leftAndRightPowerData.observe(this.viewLifecycleOwner, { data ->
            setLeftAndRightPowerData(data)
        })
        viewScreenViewModel.averageMaximumData.observe(this.viewLifecycleOwner, { data ->
            setAverageMaximum(data)
        })
        viewScreenViewModel.pedalingEfficiencies.observe(this.viewLifecycleOwner, { data ->
            setPedalingEfficiencies(data)
        })
        viewScreenViewModel.localBikeData.observe(this.viewLifecycleOwner, { data ->
            setLocalBikeData(data)
        })

        viewScreenViewModel.rideLogStatus.observe(this.viewLifecycleOwner, {
            updateRideLogStatus()
        })
        viewScreenViewModel.travelingTime.observe(this.viewLifecycleOwner, { time ->
            updateRideLogTravelingTime(time)
        })
        viewScreenViewModel.distanceMeters.observe(this.viewLifecycleOwner, { distance ->
            updateRideLogDistance(distance)
        })
        // The view screen follows the live date; the customize screen shows a fixed date once,
        // with no observer.
        if (this.isViewScreen) {
            viewScreenViewModel.date.observeNotNull(this.viewLifecycleOwner, { date ->
                updateDate(date)
            })
        } else {
            viewScreenViewModel.customizeScreenDisplayedDate?.let { updateDate(it) }
        }
        viewScreenViewModel.averageMaximumPowerData.observe(this.viewLifecycleOwner, { data ->
            setAverageMaximumPower(data)
        })
    }

    override fun onStop() {
        super.onStop()
        // The view model is notified before the visible segment views are destroyed; onStart
        // rebuilds them through updateSegmentViews.
        viewScreenViewModel.onStopItemView()
        destroySegmentViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        onItemActionListener = null
    }

    /**
     * The listener is attached after show, and the dialog lives in the child fragment manager.
     */
    override fun showRideLogStopDialog() {
        val dialogFragment = RideLogFinishDialogFragment()
        dialogFragment.show(childFragmentManager, TAG_RIDE_LOG_FINISH_DIALOG)
        dialogFragment.setListener(this)
    }

    override fun showRunningAlertDialog() {
        // Skips showing the alert if one with this tag already exists, so repeated touches do not
        // stack several alerts.
        if (childFragmentManager.findFragmentByTag("running_alert_fragment") != null) {
            return
        }
        val dialogFragment = RunningAlertDialog()
        dialogFragment.show(childFragmentManager, "running_alert_fragment")
    }

    override fun onClickStartOrPause() {
        viewScreenViewModel.onClickStartOrPause()
    }

    override fun onSingleTapUp(tag: String) {
        // Only the customize screen edits elements; the tapped tag becomes its index in the
        // visible-tag order.
        if (isViewScreen) return
        onItemActionListener?.onItemClick(
            segmentElementSetting,
            selectedViewIndex = NumberOfItemViewDivider.indexOfItemViewId(
                tag, currentItemViewLayoutState.visibleViewTagList
            ),
            ::onChangeElementCallBack
        )
    }

    override fun onMovingAverageSecondSingleTapUp(
        setting: SegmentElementSetting,
        updateMovingAverageSeconds: MovingAverageSeconds
    ) {
        // Matches by identity, so only the same setting object already held in the array is
        // changed; if none matches, the unchanged page is still written and sent on.
        if (!isViewScreen) return // view screenのときのみ
        val settingIntoList =
            segmentElementSetting.find { it === setting }
        settingIntoList?.movingAverageSeconds = updateMovingAverageSeconds
        // The whole page is stored with the current layout, then the view model gets the updated
        // moving-average settings.
        writeViewSettings(ViewSettings(currentItemViewLayoutState, segmentElementSetting.toList()))
        viewScreenViewModel.setDisplayMovingAverageSeconds(!isViewScreen, segmentElementSetting)
    }

    override fun onUpdateAverageMaximumValueMode(
        setting: SegmentElementSetting,
        newValueMode: AverageMaximumValueMode
    ) {
        // Same identity match and write as above, but the view model is not told about the change.
        if (!isViewScreen) return // view screenのときのみ
        val settingIntoList =
            segmentElementSetting.find { it === setting }
        settingIntoList?.averageMaximumValueMode = newValueMode
        writeViewSettings(ViewSettings(currentItemViewLayoutState, segmentElementSetting.toList()))
    }

    /**
     * Each page has its own storage slot; readViewSettings reads them back through the repository.
     */
    private fun writeViewSettings(viewSettings: ViewSettings) {
        when (viewNumber) {
            ViewNumber.MAP -> {
                SettingsUtil.setMapViewSettings(viewSettings)
            }
            ViewNumber.VIEW1 -> {
                SettingsUtil.setView1ViewSettings(viewSettings)
            }
            ViewNumber.VIEW2 -> {
                SettingsUtil.setView2ViewSettings(viewSettings)
            }
            ViewNumber.VIEW3 -> {
                SettingsUtil.setView3ViewSettings(viewSettings)
            }
            ViewNumber.VIEW4 -> {
                SettingsUtil.setView4ViewSettings(viewSettings)
            }
            ViewNumber.VIEW5 -> {
                SettingsUtil.setView5ViewSettings(viewSettings)
            }
        }
    }

    override fun onClickSave(dialog: DialogFragment) {
        viewScreenViewModel.onClickSave()
        dialog.dismiss()
    }

    override fun onClickTrash(dialog: DialogFragment) {
        // The finish dialog is dismissed before the delete confirmation opens in its place.
        dialog.dismiss()
        showRideLogDeleteDialog()
    }

    private fun setUpBinding() {
        // Both observers consume one-shot events bound to the view lifecycle, so a pending dialog
        // request is shown once rather than again after recreation.
        this.viewScreenViewModel.showGpsDisabledDialog.observeEvent(
            this.viewLifecycleOwner,
            ::showGpsDisabledDialog
        )
        this.viewScreenViewModel.showCapacityLackDialog.observeEvent(
            this.viewLifecycleOwner
        ) {
            showCapacityLackDialog()
        }
    }

    /**
     * Item 0 opens the system location settings without running nextAction; item 1 continues
     * through nextAction; item 2 (cancel) does nothing.
     */
    private fun showGpsDisabledDialog(nextAction: () -> Unit) {
        val dialogSubject = getString(R.string.title_ride_log_gps_disabled_dialog)
        val gpsSettings = getString(R.string.in_item_gps_settings)
        val no = getString(R.string.no)
        val cancel = getString(R.string.cancel)
        val items = arrayOf(gpsSettings, no, cancel)
        val itemsAlertDialogFragment = ItemsAlertDialogFragment.newInstance(dialogSubject, items)
        itemsAlertDialogFragment.onClickListener = DialogInterface.OnClickListener { _, position ->
            when (position) {
                0 -> {
                    // Open location settings
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // The flag puts the settings activity in a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this.startActivity(intent)
                }
                1 -> {
                    nextAction()
                }
                else -> {}
            }
        }
        itemsAlertDialogFragment.show(childFragmentManager, TAG_GPS_DISABLED_DIALOG)
    }

    private fun showCapacityLackDialog() {
        val dialogSubtitle = getString(R.string.title_capacity_lack_dialog_at_ride_log_start)
        val yes = getString(R.string.yes)
        val no = getString(R.string.no)
        // Choosing the positive button starts the ride log despite the capacity warning.
        val dialogFragment = CommonAlertDialogFragment.newInstance("", dialogSubtitle, yes, no)
        dialogFragment.setOnPositiveButtonClickListener { _, _ ->
            viewScreenViewModel.startRideLogForce()
        }
        dialogFragment.show(childFragmentManager, TAG_CAPACITY_LACK_DIALOG)
    }

    private fun showRideLogDeleteDialog() {
        val dialogSubtitle = getString(R.string.title_ride_log_delete_dialog)
        val no = getString(R.string.no)
        val yes = getString(R.string.yes)
        // The label order here is reversed from the capacity dialog: the negative listener stops
        // the ride logger, and the positive one reopens the finish dialog.
        val dialogFragment = CommonAlertDialogFragment.newInstance("", dialogSubtitle, no, yes)
        dialogFragment.setOnNegativeButtonClickListener { _, _ ->
            viewScreenViewModel.stopRideLogger()
        }
        dialogFragment.setOnPositiveButtonClickListener { _, _ ->
            showRideLogStopDialog()
        }
        dialogFragment.show(childFragmentManager, TAG_RIDE_LOG_DELETE_DIALOG)
    }

    private fun updateRideLogStatus() {
        // The status value is not read; each visible view re-renders its own ride log state on the
        // UI thread.
        requireActivity().runOnUiThread {
            with(currentItemViewLayoutState.visibleViewTagList) {
                forEach { tag ->
                    val view = findSegmentViewWithTag(tag)
                    view.updateSegmentView()
                }
            }
        }
    }

    /**
     * The same time is pushed to every visible view, on the UI thread.
     */
    private fun updateRideLogTravelingTime(travelingTime: Double) {
        requireActivity().runOnUiThread {
            with(currentItemViewLayoutState.visibleViewTagList) {
                forEach { tag ->
                    val view = findSegmentViewWithTag(tag)
                    view.rideLogTravelingTime = travelingTime
                }
            }
        }
    }

    /**
     * The same distance in meters is pushed to every visible view, on the UI thread.
     */
    private fun updateRideLogDistance(distanceMeters: Double) {
        requireActivity().runOnUiThread {
            with(currentItemViewLayoutState.visibleViewTagList) {
                forEach { tag ->
                    val view = findSegmentViewWithTag(tag)
                    view.rideLogDistanceMeters = distanceMeters
                }
            }
        }
    }

    /**
     * The MAP page has its own slot; numbered pages index the list from zero, so pageNumber 1
     * reads entry 0.
     */
    private fun readViewSettings(): ViewSettings {
        return when (viewNumber) {
            ViewNumber.MAP -> {
                viewSettingsRepository.mapViewSettings
            }
            ViewNumber.VIEW1, ViewNumber.VIEW2, ViewNumber.VIEW3, ViewNumber.VIEW4, ViewNumber.VIEW5 -> {
                val settings = viewSettingsRepository.viewSettingsList
                settings[viewNumber.pageNumber - 1]
            }
        }
    }

    /**
     * Sets the layout and view visibility, then applies element i to the i-th visible tag, so
     * elements must hold at least as many entries as there are visible tags. With isSetting false
     * the views show the given settings, but segmentElementSetting is left unchanged.
     */
    fun updateSegmentViews(viewSettings: ViewSettings, isSetting: Boolean) {
        this.currentItemViewLayoutState = viewSettings.numberOfItemViewDivider
        changeVisibilityViews(viewSettings)
        if (isSetting) {
            segmentElementSetting = viewSettings.elements.toTypedArray()
        }
        currentItemViewLayoutState.visibleViewTagList.forEachIndexed { index, tag ->
            val old = viewSettings.elements[index]
            val view = findSegmentViewWithTag(tag)
            view.replaceElement(
                viewSettings.elements[index],
                tag,
                getSegmentViewType(),
                this,
                this.isViewScreen,
                this.viewNumber.isDisplaying()
            )
            updateElementData(old.itemElement)
        }
    }

    /**
     * Every tag in ALL that the new layout does not show is hidden, then the layout's own tags are
     * shown.
     */
    private fun changeVisibilityViews(viewSettings: ViewSettings) {
        (NumberOfItemViewDivider.ALL - viewSettings.numberOfItemViewDivider.visibleViewTagList).forEach { tag ->
            val view = findSegmentViewWithTag(tag)
            view.visibility = View.GONE
        }
        viewSettings.numberOfItemViewDivider.visibleViewTagList.forEach { tag ->
            val view = findSegmentViewWithTag(tag)
            view.visibility = View.VISIBLE
        }
    }

    private fun destroySegmentViews() {
        // Runs at once on the main thread, so the views are destroyed before onStop returns; each
        // destroyView call stays on the main thread because views may only be touched there.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // Only the tags visible in the current layout are destroyed; hidden views are left as
            // they are.
            currentItemViewLayoutState.visibleViewTagList.forEach { tag ->
                withContext(Dispatchers.Main.immediate) {
                    findSegmentViewWithTag(tag).destroyView()
                }
            }
        }
    }

    /**
     * Like the setters below, this reaches only the visible views, so a hidden view keeps its old
     * value until updateElementData pushes it again.
     */
    private fun updateDate(date: Date) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.currentDate = date
            }
        }
    }

    /**
     * All visible views receive the same object, whatever element each one shows.
     */
    private fun setDisplayData(displayData: DisplayData) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.displayData = displayData
            }
        }
    }

    private fun setSpeedData(speed: Speed) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.speedData = speed
            }
        }
    }

    private fun setAverageMaximum(data: AverageMaximum) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.averageMaximumData = data
            }
        }
    }

    private fun setCadenceData(cadence: Cadence) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.cadenceData = cadence
            }
        }
    }

    private fun setPowerData(power: Power) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.powerData = power
            }
        }
    }

    /**
     * Null is passed on to the views unchanged.
     */
    private fun setLocalBikeData(localBike: LocalBike?) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.localBikeData = localBike
            }
        }
    }

    private fun setLeftAndRightPowerData(leftAndRightPowerData: LeftAndRightPowerData) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.leftAndRightPowerData = leftAndRightPowerData
            }
        }
    }

    /**
     * The map is keyed by moving-average period, so each view can pick the period its own setting
     * asks for.
     */
    private fun setPedalingEfficiencies(pedalingEfficiencies: Map<MovingAverageSeconds, PedalingEfficiency>) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.pedalingEfficiencies = pedalingEfficiencies
            }
        }
    }

    private fun setAverageMaximumPower(averageMaximumPower: AverageMaximumPower) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.averageMaximumPower = averageMaximumPower
            }
        }
    }

    /**
     * Sends the current animation value to all visible views; updateElementData pushes it again
     * for battery elements.
     */
    private fun setFlashingAnimationValue(value: Float) {
        with(currentItemViewLayoutState.visibleViewTagList) {
            forEach { tag ->
                val view = findSegmentViewWithTag(tag)
                view.animationValue = value
            }
        }
    }

    internal fun findSegmentViewWithTag(tag: String): ParentSegmentView {
        // Throws if no view carries the tag or if that view is not a ParentSegmentView.
        return binding.root.findViewWithTag(tag) as ParentSegmentView
    }

    /**
     * element設定が変更されたらこれを呼ぶ。
     * pageは固定で、変わるのはelement
     * @param newElements このpageに含まれるelementの配列
     */
    private fun onChangeElementCallBack(newElements: Array<SegmentElementSetting>) {
        // The new array must have the same length. Its entries are copied into the existing array
        // object, which keeps that array's identity, and then every visible view is rebuilt with
        // the current layout.
        val n = newElements.size
        require(n == segmentElementSetting.size)
        System.arraycopy(newElements, 0, segmentElementSetting, 0, n)
        updateElements(currentItemViewLayoutState)
    }

    private fun updateElements(layout: NumberOfItemViewDivider) {
        // Rebuilds each visible tag in layout order.
        with(layout.visibleViewTagList) {
            forEach { tag ->
                updateElement(tag, layout)
            }
        }
    }

    private fun updateElement(tag: String, layout: NumberOfItemViewDivider) {
        // An index of −1 means the tag has no position in this layout, so that view is left
        // unchanged.
        val foregroundIndex =
            NumberOfItemViewDivider.indexOfItemViewId(tag, layout.visibleViewTagList)
        if (foregroundIndex == -1) {
            return
        }
        val setting = segmentElementSetting[foregroundIndex]
        val view = findSegmentViewWithTag(tag)
        view.replaceElement(
            setting,
            tag,
            getSegmentViewType(),
            this,
            this.isViewScreen,
            this.viewNumber.isDisplaying()
        )
        // Pushes the cached data so the new element shows values at once instead of waiting for
        // the next LiveData change.
        updateElementData(setting.itemElement)
    }

    /**
     * Speed, cadence, power and display data are always re-sent; other data is re-sent only for
     * the element that needs it. Each value goes to all visible views, and LiveData with no value
     * yet is skipped.
     */
    private fun updateElementData(itemElement: ItemElement) {
        viewScreenViewModel.speedData.value?.let {
            setSpeedData(it)
        }
        viewScreenViewModel.cadenceData.value?.let {
            setCadenceData(it)
        }
        viewScreenViewModel.powerData.value?.let {
            setPowerData(it)
        }
        viewScreenViewModel.displayData.value?.let {
            setDisplayData(it)
        }
        when (itemElement) {
            ItemElement.TIME -> {
                val time = if (this.isViewScreen) {
                    viewScreenViewModel.date.value
                } else {
                    viewScreenViewModel.customizeScreenDisplayedDate
                }
                time?.let { date ->
                    updateDate(date)
                }
            }
            ItemElement.RIDE_LOG -> {
                // Only whether a status exists is checked; updateRideLogStatus reads nothing from
                // it.
                viewScreenViewModel.rideLogStatus.value?.let {
                    updateRideLogStatus()
                }
            }
            ItemElement.LEFT_AND_RIGHT_POWER -> {
                viewScreenViewModel.leftAndRightPowerData.value?.let {
                    setLeftAndRightPowerData(it)
                }
            }
            ItemElement.AVERAGE_AND_MAX_SPEED, ItemElement.AVERAGE_MAX_CADENCE -> {
                viewScreenViewModel.averageMaximumData.value?.let {
                    setAverageMaximum(it)
                }
            }
            ItemElement.TRAVELING_TIME -> {
                viewScreenViewModel.travelingTime.value?.let {
                    updateRideLogTravelingTime(it)
                }
            }
            ItemElement.TRAVELING_DISTANCE -> {
                viewScreenViewModel.distanceMeters.value?.let {
                    updateRideLogDistance(it)
                }
            }
            ItemElement.PEDALING_EFFICIENCY -> {
                viewScreenViewModel.pedalingEfficiencies.value?.let {
                    setPedalingEfficiencies(it)
                }
            }
            ItemElement.TEETH_NUMBER -> {
                viewScreenViewModel.localBikeData.value?.let {
                    setLocalBikeData(it)
                }
            }
            ItemElement.AVERAGE_MAXIMUM_POWER -> {
                viewScreenViewModel.averageMaximumPowerData.value?.let {
                    setAverageMaximumPower(it)
                }
            }
            // Both battery elements depend on the flashing animation value.
            ItemElement.SHIFTER_BATTERY, ItemElement.BATTERY -> {
                viewScreenViewModel.flashingAnimationValue.value?.let {
                    setFlashingAnimationValue(it)
                }
            }
            else -> {

            }
        }
    }

}
