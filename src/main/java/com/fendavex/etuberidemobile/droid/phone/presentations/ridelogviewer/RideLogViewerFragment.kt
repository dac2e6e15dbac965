/*
 * Shows one recorded ride. It presents basic figures in up to twelve slots, the route on a Mapbox
 * map, line graphs in a pager, assist and gear bar charts, and left/right pedal-force vectors. It
 * also offers toolbar actions that upload to Fendavex Connect Lab or Strava. The fragment is the
 * passive view of RideLogViewerPresenter: lifecycle, scroll, radio, button and dialog events go to
 * the presenter, and the presenter calls back through the RideLogViewerView methods to show or
 * hide each area. The isDialogDisplayed flag is the state they share: clearing it lets the
 * presenter decide whether an upload or login dialog should follow. Many callbacks run inside
 * waitResumeFragmentAction, while the power graph, map progress and low/top button methods touch
 * the views directly.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.gigya.android.sdk.utils.UiUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentRideLogViewerBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.addRipple
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.extensions.waitResumeFragmentAction
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.FrontGearDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.GradientMapLineStyleBuilder
import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogRepository
import com.fendavex.etuberidemobile.droid.phone.models.RideLogBasicInformationType
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog.PickerDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.AssistBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.FrontGearBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.RearGearBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.leftandrightpower.LeftAndRightPowerItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.LineGraphItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.LineGraphPagerAdapter

class RideLogViewerFragment : Fragment(), RideLogViewerView {

    companion object {

        /**
         * Public, unlike the other constants, so that code outside this class can refer to the
         * fragment by this tag.
         */
        const val TAG = "ride_log_viewer_fragment"

        /**
         * Corner radius in dp, passed to UiUtils.dpToPixel in RideLogViewerOutlineProvider, for
         * both the map and its placeholder background.
         */
        private const val MAP_IMAGE_CORNER_RADIUS = 3.0F
        /**
         * Padding given to CameraUpdateFactory.newLatLngBounds in updateRoute, so the route's
         * outer points are not drawn flush against the map edges.
         */
        private const val ANIMATE_CAMERA_PADDING = 100
        /**
         * FragmentManager tags for the dialogs shown on childFragmentManager. Some dialogs below
         * use inline literal tags instead.
         */
        private const val TAG_DELETE_CONFIRMATION = "delete_confirmation"
        private const val TAG_DELETING_FAILED_DIALOG = "deleting_failed_dialog"
        private const val TAG_FENDAVEX_CONNECT_LAB_RE_UPLOAD = "fendavex_connect_lab_re_upload"
        private const val TAG_FENDAVEX_CONNECT_LAB_LOGIN = "fendavex_connect_lab_login"
        private const val TAG_FENDAVEX_CONNECT_LAB_UPLOAD_FAILED = "fendavex_connect_lab_upload_failed"
        private const val TAG_STRAVA_RE_UPLOAD = "strava_re_upload"
        private const val TAG_STRAVA_LOGIN = "strava_login"
        private const val TAG_STRAVA_UPLOAD_FAILED = "strava_upload_failed"
    }

    /**
     * One lazily created instance serves every showProgressDialog/dismissProgressDialog pair, so
     * the same fragment object is shown and dismissed each time.
     */
    private val progressDialog: ProgressAnimationDialogFragment by lazy { ProgressAnimationDialogFragment() }

    /**
     * The id is what onOptionsItemSelected matches against. The ordinal is what the icon updaters
     * pass to Menu.getItem as a position.
     */
    private enum class OptionsItem(val id: Int) {
        FENDAVEX_CONNECT_LAB_BUTTON(R.id.item_fendavex_connect_lab),
        STRAVA_BUTTON(R.id.item_strava)
    }

    /**
     * Built on first access, which is the presenter.context assignment in onAttach after
     * super.onAttach, so the Fragment's context is already non-null here. Both repositories from
     * the application object and a fresh LocalRideLogRepository are handed over, along with this
     * fragment as the view callback.
     */
    internal val presenter: RideLogViewerPresenter by lazy {
        val application = ETubeRideApplication.getInstance()

        RideLogViewerPresenter(
            context,
            application,
            LocalRideLogRepository(application),
            (application).rideLogRepository,
            (application).myBikeRepository,
            this
        )
    }

    /**
     * Assigned in onCreateView. Every view method dereferences it, so none of them may run before
     * the view is inflated.
     */
    private lateinit var binding: FragmentRideLogViewerBinding
    /**
     * Assigned only inside the getMapAsync callback in setUpMapViews. updateRoute reads it, so
     * routes can be drawn only after the map has been delivered.
     */
    private lateinit var mapboxMap: MapboxMap
    /**
     * Remembers the slot that showed the BIKE item, so updateBikeName can refresh just that slot
     * after a rename. It stays null if no BIKE item was shown.
     */
    private var bikeBasicInformationView: BasicInformationView? = null

    /**
     * Lazy ProgressBars, one per upload action, that replace the toolbar icon while an upload
     * runs. They need requireContext, so they must not be touched before the fragment is attached.
     */
    private val stravaUploadingProgressBar by lazy {
        ProgressBar(requireContext())
    }

    private val fendavexConnectLabUploadingProgressBar by lazy {
        ProgressBar(requireContext())
    }

    /**
     * Null until onCreateOptionsMenu runs. Until then, the icon updaters skip their work through
     * the safe call.
     */
    private var toolbarMenu: Menu? = null

    /**
     * Setting it to true only stores it. Every assignment of false, including the repeated ones
     * from a button callback followed by the dismiss listener, asks the presenter whether a
     * Connect Lab or Strava dialog should now be shown.
     */
    override var isDialogDisplayed = false
        set(value) {
            field = value
            if (value) {
                return
            }
            presenter.showConnectLabOrStravaDialogIfNeeded()
        }

    // region overrides functions

    // region Fragment
    private fun getScreenRect(): Rect {
        // Builds a rect covering the display width and the display height minus the bottom
        // navigation bar. The local val shadows the property so the null check sticks.
        val activity = activity
        if (activity != null) {
            val dm = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(dm)

            val bottomNavigationView =
                activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
            // 範囲を計算
            val width = dm.widthPixels
            // For example, a 1080x1920 display with a 168-pixel bottom bar gives Rect(0, 0, 1080,
            // 1752).
            val height = dm.heightPixels - bottomNavigationView.height
            return Rect(0, 0, width, height)
        }
        // With no host activity, an empty Rect is returned.
        return Rect()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hands the fresh context to the presenter. onDetach clears it again, so the presenter's
        // context is non-null only while the fragment is attached.
        presenter.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding must exist before the three setup calls, because each of them writes into
        // binding views or listeners.
        binding = FragmentRideLogViewerBinding.inflate(inflater)

        setUpToolbar()
        setUpRearGraphButtons()
        setUpListener()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is notified before the pager adapter and map exist. The adapter is created
        // just after, in setUpLineGraphViews, and the map arrives later and asynchronously.
        presenter.onViewCreated()
        setUpButton()
        setUpLineGraphViews()
        setUpMapViews(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // MapView needs each host lifecycle event forwarded to it, so onStart, onResume, onPause,
        // onStop and onDestroy are mirrored one-for-one in the matching fragment callbacks.
        binding.viewMap.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        binding.viewMap.onResume()

        // ログイン後に渡されたIntentデータを処理
        val intentData = activity?.intent?.data
        if (intentData != null) {
            presenter.onLoggedInSuccess(intentData)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
        binding.viewMap.onPause()
    }

    override fun onStop() {
        super.onStop()
        binding.viewMap.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The MapView belongs to the view hierarchy, so it is destroyed with the view rather than
        // in onDestroy. This pairs with onCreate in setUpMapViews, which runs in onViewCreated.
        binding.viewMap.onDestroy()
    }

    override fun onDetach() {
        // The presenter's context is cleared before super.onDetach, so it never holds a context
        // past detachment.
        presenter.context = null
        super.onDetach()
    }
    // endregion

    // region Options Menu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_ride_log_viewer, menu)

        // The menu is stored before the presenter is told, because the presenter's reaction is to
        // set icons through updateStravaUploadIcon and updateFendavexConnectLabUploadIcon, which
        // read toolbarMenu.
        toolbarMenu = menu

        presenter.onCreateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both upload items are consumed here by returning true. Any other item, such as home/up,
        // is left to the default handling.
        return when (item.itemId) {
            OptionsItem.FENDAVEX_CONNECT_LAB_BUTTON.id -> {
                presenter.onFendavexConnectLabUploadIconClicked()
                true
            }

            OptionsItem.STRAVA_BUTTON.id -> {
                presenter.onStravaUploadIconClicked()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
    // endregion
    // endregion

    // region set up functions
    private fun setUpToolbar() {
        // Without this flag the fragment's onCreateOptionsMenu is never called, and toolbarMenu
        // would stay null.
        setHasOptionsMenu(true)

        requireActivity().setTitle(presenter.title)
    }

    private fun setUpButton() {
        binding.buttonDeleteRideLog.apply {
            addRipple()
            // setOnSingleClickListener is used here, while the low/top buttons use a plain click
            // listener.
            setOnSingleClickListener {
                presenter.onDeleteRideLogButtonClicked()
            }
        }
    }

    private fun setUpLineGraphViews() {
        // The adapter is created here and kept in the lateinit property below. The line-graph
        // methods replace its graphItems rather than creating a new adapter.
        adapter = LineGraphPagerAdapter(requireContext())
        binding.pagerLineGraph.adapter = adapter
    }

    private lateinit var adapter: LineGraphPagerAdapter

    private fun setUpRearGraphButtons() {
        // Both buttons start active. updateLowAndTopButtons later sets them from the presenter's
        // FrontGearDisplayMode.
        binding.buttonLow.isActivated = true
        binding.buttonTop.isActivated = true

        binding.buttonLow.setOnClickListener {
            presenter.toggleLowDisplayMode()
        }
        binding.buttonTop.setOnClickListener {
            presenter.toggleTopDisplayMode()
        }
    }

    private fun setUpListener() {
        // Scroll offsets are ignored. The presenter is only told that scrolling happened, and it
        // can then recheck what is on screen, for example through updateRadioGroupVisible.
        binding.scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            presenter.onScrollChanged()
        }
        // Only the two known radio ids change the chart mode. Any other checkedId, such as -1 when
        // the group is cleared, does nothing.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                binding.radioDistance.id -> {
                    presenter.updateChartDisplayMode(ChartDisplayMode.DISTANCE)
                }
                binding.radioTime.id -> {
                    presenter.updateChartDisplayMode(ChartDisplayMode.TIME)
                }
            }
        }
    }

    private fun setUpMapViews(savedInstanceState: Bundle?) {
        // MapView.onCreate must be called with the saved state before getMapAsync and the other
        // lifecycle forwards.
        binding.viewMap.onCreate(savedInstanceState)
        setOutlineProvider(binding.viewMapBackground, MAP_IMAGE_CORNER_RADIUS)

        // Once the map is ready, the presenter starts loading coordinates, the compass is turned
        // off, and the map view gets the same rounded outline as its background.
        binding.viewMap.getMapAsync {
            presenter.fetchLatLngs()
            it.uiSettings.run {
                isCompassEnabled = false
            }
            setOutlineProvider(binding.viewMap, MAP_IMAGE_CORNER_RADIUS)
            mapboxMap = it
        }
    }

    /**
     * Clipping to the outline makes the view's content follow the rounded rectangle from
     * RideLogViewerOutlineProvider.
     */
    private fun setOutlineProvider(view: View, radius: Float) {
        view.context.let {
            view.outlineProvider = RideLogViewerOutlineProvider(it, radius)
            view.clipToOutline = true
        }
    }
    // endregion

    // region actual function
    override fun showBasicInformation(rideLogBasicInformationItems: List<RideLogBasicInformationItem>) {

        // Twelve fixed slots are filled in list order. Item 0 goes to basicInformation1, and so
        // on; items past the twelfth are not shown.
        val items = arrayOf(
            binding.basicInformation1,
            binding.basicInformation2,
            binding.basicInformation3,
            binding.basicInformation4,
            binding.basicInformation5,
            binding.basicInformation6,
            binding.basicInformation7,
            binding.basicInformation8,
            binding.basicInformation9,
            binding.basicInformation10,
            binding.basicInformation11,
            binding.basicInformation12,
        )

        // With 7 items, slots 1 to 7 are filled and slots 8 to 12 become INVISIBLE. INVISIBLE
        // keeps a slot's space inside its row, so the remaining filled slots keep their column
        // positions.
        items.forEachIndexed { index, item ->
            if (rideLogBasicInformationItems.size <= index) {
                item.visibility = View.INVISIBLE
                // When an empty slot is hidden, its parent LinearLayout, if it is one, is
                // collapsed to GONE once all of its children are INVISIBLE. The check runs after
                // every hidden slot, so a row that still holds one filled slot stays VISIBLE.
                val parentLayout = (item.parent as? LinearLayout)
                parentLayout?.visibility =
                    if (parentLayout?.children?.all { it.visibility == View.INVISIBLE } == true) View.GONE else View.VISIBLE

                return@forEachIndexed
            }

            val rideLogBasicInformationItem = rideLogBasicInformationItems[index]

            item.setUpView(rideLogBasicInformationItem)

            // Only the BIKE item gets the bike-name tap handler. If several BIKE items arrive, the
            // last one wins as bikeBasicInformationView.
            if (rideLogBasicInformationItem.type == RideLogBasicInformationType.BIKE) {
                item.setBikeNameViewClickListener(presenter::onTapBikeNameSetting)
                bikeBasicInformationView = item
            }
        }
    }

    /**
     * A null resourceId means an upload is in progress, and the shared ProgressBar replaces the
     * icon. A non-null id removes that ProgressBar and shows the given icon.
     */
    override fun updateStravaUploadIcon(resourceId: Int?) {
        waitResumeFragmentAction {

            toolbarMenu?.run {

                // If the menu has no items yet, getItem would throw, so the whole action is
                // abandoned.
                if (size() == 0) {
                    return@waitResumeFragmentAction
                }
                if (resourceId != null) {
                    // Menu items are looked up by position, not id, so this relies on the menu
                    // resource listing the Fendavex Connect Lab item first and the Strava item
                    // second, matching the enum's declaration order. Reordering either one makes
                    // this change the wrong icon.
                    getItem(OptionsItem.STRAVA_BUTTON.ordinal).actionView = null
                    getItem(OptionsItem.STRAVA_BUTTON.ordinal).setIcon(resourceId)
                } else {
                    getItem(OptionsItem.STRAVA_BUTTON.ordinal).actionView =
                        stravaUploadingProgressBar
                }
            }
        }
    }

    /**
     * Works like updateStravaUploadIcon, but on the Connect Lab item with its own ProgressBar. It
     * depends in the same way on the menu positions matching the enum ordinals.
     */
    override fun updateFendavexConnectLabUploadIcon(resourceId: Int?) {
        waitResumeFragmentAction {

            toolbarMenu?.run {

                if (size() == 0) {
                    return@waitResumeFragmentAction
                }
                if (resourceId != null) {
                    getItem(OptionsItem.FENDAVEX_CONNECT_LAB_BUTTON.ordinal).actionView = null
                    getItem(OptionsItem.FENDAVEX_CONNECT_LAB_BUTTON.ordinal).setIcon(resourceId)
                } else {
                    getItem(OptionsItem.FENDAVEX_CONNECT_LAB_BUTTON.ordinal).actionView =
                        fendavexConnectLabUploadingProgressBar
                }
            }
        }
    }

    /**
     * The map progress methods change visibility directly, without waitResumeFragmentAction.
     */
    override fun showMapProgress() {
        binding.progressMap.visibility = View.VISIBLE
    }

    override fun hideMapProgress() {
        binding.progressMap.visibility = View.GONE
    }

    /**
     * The MapView is made INVISIBLE rather than GONE, so it keeps its layout space. The rounded
     * background view, coloured with no_route_bg_color, then shows the text in that space.
     */
    override fun showNoRouteView() {
        waitResumeFragmentAction {
            binding.textNoRoute.visibility = View.VISIBLE
            binding.viewMap.visibility = View.INVISIBLE
            binding.viewMapBackground.setBackgroundColor(
                requireContext().getColor(R.color.no_route_bg_color)
            )
            binding.viewMapBackground.visibility = View.VISIBLE
        }
    }

    /**
     * The dialog has an empty title, and its two button labels are the no and yes strings.
     */
    override fun showDeleteConfirmationDialog() {
        val message = getString(R.string.message_delete_ride_log)
        val buttonNegativeText = getString(R.string.no)
        val buttonPositiveText = getString(R.string.yes)
        CommonAlertDialogFragment.newInstance(
            "", message, buttonNegativeText, buttonPositiveText
        ).apply {
            // The positive-button callback only clears the flag.
            setOnPositiveButtonClickListener { dialog, which ->
                isDialogDisplayed = false
            }
            // The negative-button callback is the one that passes the confirmation on to the
            // presenter for deletion.
            setOnNegativeButtonClickListener { dialog, which ->
                isDialogDisplayed = false
                presenter.onDeleteConfirmationDialogOkButtonClicked()
            }
            setOnDismissListener {
                isDialogDisplayed = false
            }
            isDialogDisplayed = true
        }.show(childFragmentManager, TAG_DELETE_CONFIRMATION)
    }

    /**
     * A single-button notice. Both the button and dismissal clear the flag, which lets the
     * presenter follow up with any pending upload dialog.
     */
    override fun showNetworkErrorDialog() {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_network_error), getString(R.string.ok), ""
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, "network_error_dialog")
        }
    }

    override fun showDeletingFailedDialog() {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_deleting_ride_log_failed), getString(R.string.ok), ""
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, TAG_DELETING_FAILED_DIALOG)
        }
    }

    override fun showProgressDialog() {
        // The flag is raised before showing, so the presenter's follow-up dialog check is held
        // back while the progress animation is up.
        isDialogDisplayed = true
        progressDialog.show(childFragmentManager, "ProgressAnimationDialogFragment")
    }

    override fun dismissProgressDialog() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after state has
        // been saved. The flag is cleared after the dismiss, so any follow-up dialog is triggered
        // only once the progress dialog is already going.
        progressDialog.dismissAllowingStateLoss()
        isDialogDisplayed = false
    }

    /**
     * Leaves this screen through the Navigation component, for example after the presenter
     * finishes deleting the log.
     */
    override fun popBackStack() {
        waitResumeFragmentAction {
            findNavController().popBackStack()
        }
    }

    /**
     * The positive-button callback moves on to the next pending upload through uploadIfHasNext.
     * The negative-button callback asks the presenter to open the Strava login.
     */
    override fun showStravaLoginDialog() {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_strava_login), getString(R.string.no), getString(R.string.yes)
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    presenter.uploadIfHasNext()
                }
                setOnNegativeButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    presenter.showStravaLogin()
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, TAG_STRAVA_LOGIN)
        }
    }

    /**
     * Only the negative-button callback reaches the presenter, through
     * onOkClickStravaReUploadDialog. The positive one just clears the flag.
     */
    override fun showStravaReUploadDialog() {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_strava_re_upload), getString(R.string.no), getString(R.string.yes)
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                }
                setOnNegativeButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    presenter.onOkClickStravaReUploadDialog()
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, TAG_STRAVA_RE_UPLOAD)
        }
    }

    /**
     * Acknowledging the failure does not end the upload sequence: the presenter is asked to
     * continue with the next pending upload.
     */
    override fun showStravaUploadFailedDialog() {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_strava_upload_failed), getString(R.string.ok), ""
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    presenter.uploadIfHasNext()
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, TAG_STRAVA_UPLOAD_FAILED)
        }
    }

    override fun showStravaLogin() {

        // The authorization URL from the presenter opens in a Custom Tab. The result comes back as
        // activity intent data and is handled in onResume.
        val customTabsIntent = CustomTabsIntent.Builder().build()
        customTabsIntent.launchUrl(requireContext(), Uri.parse(presenter.getAuthUrl()))
    }

    /**
     * Same callback layout as the Strava login dialog: the positive callback continues with
     * uploadIfHasNext, and the negative callback starts the Connect Lab login.
     */
    override fun showFendavexConnectLabLoginDialog() {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_fendavex_connect_lab_login), getString(R.string.no), getString(R.string.yes)
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    presenter.uploadIfHasNext()
                }
                setOnNegativeButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    presenter.showFendavexConnectLabLogin()
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, TAG_FENDAVEX_CONNECT_LAB_LOGIN)
        }
    }

    /**
     * Same layout as the Strava re-upload dialog. Only the negative-button callback calls the
     * presenter.
     */
    override fun showFendavexConnectLabReUploadDialog() {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_fendavex_connect_lab_re_upload), getString(R.string.no), getString(R.string.yes)
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                }
                setOnNegativeButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    presenter.onOkClickConnectLabReUploadDialog()
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, TAG_FENDAVEX_CONNECT_LAB_RE_UPLOAD)
        }
    }

    /**
     * After a Connect Lab failure is acknowledged, the presenter moves on to the next pending
     * upload, as in the Strava case.
     */
    override fun showFendavexConnectLabUploadFailedDialog() {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_fendavex_connect_lab_upload_failed), getString(R.string.ok), ""
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    presenter.uploadIfHasNext()
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, TAG_FENDAVEX_CONNECT_LAB_UPLOAD_FAILED)
        }
    }

    /**
     * The URL is opened with an ACTION_VIEW intent marked FLAG_ACTIVITY_NEW_TASK. Which app
     * handles it is left to the system.
     */
    override fun goToConnectLabIdSite(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Removes the login redirect data from the activity's intent, so the check in onResume finds
     * nothing on later resumes.
     */
    override fun clearIntentData() {
        activity?.intent?.data = null
    }

    override fun showBikeNameChangeDialog(
        bikeNames: List<String?>,
        position: Int,
        originalPosition: Int
    ) {
        // Null or empty names are replaced with the item_unselected text, so the picker never
        // shows a blank row. For example, ["Road", null, ""] becomes ["Road", unselected,
        // unselected].
        val names = bikeNames.map {
            if (it.isNullOrEmpty()) {
                getString(R.string.item_unselected)
            } else {
                it
            }
        }.toTypedArray()
        // The picker opens at position, and with isDisableConfirmButtonIfValueNotChanged its
        // confirm button is disabled while the selection still equals originalPosition.
        PickerDialogFragment.newInstance(
            "",
            pickerDialogItems = names,
            pickerDialogItemPosition = position,
            pickerDialogItemOriginalPosition = originalPosition,
            isDisableConfirmButtonIfValueNotChanged = true,
        ).apply {
            isCancelable = true
            setOnPositiveButtonCallBack { selectedPosition ->
                isDialogDisplayed = false
                // The chosen index and the starting index both go to the presenter, so it can
                // compare the new choice with the old one.
                presenter.onSelectBikeName(selectedPosition, originalPosition)
            }
            onNegativeButtonCallBack = {
                isDialogDisplayed = false
            }
            onDismissListener = {
                isDialogDisplayed = false
            }
            isDialogDisplayed = true
        }.show(childFragmentManager, "PickerDialogFragment")
    }

    /**
     * Shown when applying a bike name fails. bikeIndex and originalPosition are kept in the
     * closure so the negative-button callback can repeat the same request.
     */
    override fun showBikeNameSettingCommunicationFailedDialog(bikeIndex: Int, originalPosition: Int) {
        waitResumeFragmentAction {
            CommonAlertDialogFragment.newInstance(
                "", getString(R.string.message_bike_name_setting_communication_failed), getString(R.string.no), getString(R.string.yes)
            ).apply {
                setOnPositiveButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                }
                setOnNegativeButtonClickListener { dialog, which ->
                    isDialogDisplayed = false
                    // 同じバイクで再設定
                    presenter.onSelectBikeName(bikeIndex, originalPosition)
                }
                setOnDismissListener {
                    isDialogDisplayed = false
                }
                isDialogDisplayed = true
            }.show(childFragmentManager, "bike_name_setting_communication_failed")
        }
    }

    /**
     * Refreshes only the slot remembered in showBasicInformation. Nothing happens if no BIKE item
     * was shown.
     */
    override fun updateBikeName(item: RideLogBasicInformationItem) {
        bikeBasicInformationView?.setUpView(item)
    }

    override fun showGraphTitle() {
        waitResumeFragmentAction {
            binding.textGraph.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the graph title and then calls every section's hide method. Those calls are themselves
     * wrapped in waitResumeFragmentAction from inside this action.
     */
    override fun hideAllGraphArea() {
        waitResumeFragmentAction {
            binding.textGraph.visibility = View.GONE
            hideLineGraphArea()
            hideAssistGraph()
            hideFrontGearGraph()
            hideRearGearGraph()
            hideGearGraphTitle()
            hideLeftAndRightPowerGraph()
        }
    }

    /**
     * Sets the pager's data and reveals the pager and the page indicator together.
     */
    override fun showLineGraphArea(graphItems: List<LineGraphItem>) {
        waitResumeFragmentAction {
            adapter.graphItems = graphItems
            binding.pagerLineGraph.visibility = View.VISIBLE
            binding.indicator.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the data and binds the indicator to the pager, so its dots match the new page
     * count. Visibility is left unchanged.
     */
    override fun showLineGraph(graphItems: List<LineGraphItem>) {
        waitResumeFragmentAction {
            adapter.graphItems = graphItems

            binding.indicator.setViewPager(binding.pagerLineGraph)
        }
    }

    override fun hideLineGraphArea() {
        waitResumeFragmentAction {
            // The adapter is emptied as well as hidden, so no stale graph pages remain behind the
            // GONE pager.
            adapter.graphItems = arrayListOf()

            binding.pagerLineGraph.visibility = View.GONE
            binding.indicator.visibility = View.GONE
        }
    }

    /**
     * Single-profile layout: only the profile 1 bar row and the assist heading are shown. The
     * usage-ratio row, the profile 2 row and the profile titles stay GONE.
     */
    override fun showAssistGraphArea() {
        waitResumeFragmentAction {
            binding.linearBarChartUsageRatio.visibility = View.GONE
            binding.linearBarChartAssistProfile1.visibility = View.VISIBLE
            binding.linearBarChartAssistProfile2.visibility = View.GONE

            binding.textAssist.visibility = View.VISIBLE
            binding.textAssistProfile1.visibility = View.GONE
            binding.textAssistProfile2.visibility = View.GONE
            binding.textUsageRatio.visibility = View.GONE
        }
    }

    /**
     * Two-profile layout: all three bar rows and all four titles become visible.
     */
    override fun showAssistProfileGraphArea() {
        waitResumeFragmentAction {
            binding.linearBarChartUsageRatio.visibility = View.VISIBLE
            binding.linearBarChartAssistProfile1.visibility = View.VISIBLE
            binding.linearBarChartAssistProfile2.visibility = View.VISIBLE

            binding.textAssist.visibility = View.VISIBLE
            binding.textAssistProfile1.visibility = View.VISIBLE
            binding.textAssistProfile2.visibility = View.VISIBLE
            binding.textUsageRatio.visibility = View.VISIBLE
        }
    }

    /**
     * Turns on only the shared assist spinner. showAssistProfileProgress also turns on the two
     * per-profile spinners, and hideAssistProgress turns all three off.
     */
    override fun showAssistProgress() {
        waitResumeFragmentAction {
            binding.progressAssistProfile.visibility = View.VISIBLE
        }
    }

    override fun showAssistProfileProgress() {
        waitResumeFragmentAction {
            binding.progressAssistProfile.visibility = View.VISIBLE
            binding.progressAssistProfile1.visibility = View.VISIBLE
            binding.progressAssistProfile2.visibility = View.VISIBLE
        }
    }

    override fun hideAssistProgress() {
        waitResumeFragmentAction {
            binding.progressAssistProfile.visibility = View.GONE
            binding.progressAssistProfile1.visibility = View.GONE
            binding.progressAssistProfile2.visibility = View.GONE
        }
    }

    /**
     * The list is read by index: items 0 to 4 fill profile 1 (off, eco, normal, high, walk), and
     * items 5 to 9 fill profile 2 in the same order. A list of 5 items therefore hides all profile
     * 2 charts, and items past the tenth are ignored.
     */
    override fun showAssistGraph(items: List<AssistBarChartItem?>) {

        waitResumeFragmentAction {

            val barCharts = listOf(
                binding.barChartProfile1Off,
                binding.barChartProfile1Eco,
                binding.barChartProfile1Normal,
                binding.barChartProfile1High,
                binding.barChartProfile1Walk,
                binding.barChartProfile2Off,
                binding.barChartProfile2Eco,
                binding.barChartProfile2Normal,
                binding.barChartProfile2High,
                binding.barChartProfile2Walk,
            )

            barCharts.forEachIndexed { index, barChart ->
                val item = items.getOrNull(index)

                if (item == null) {
                    barChart.visibility = View.GONE
                } else {
                    // bindAssist reports whether it set the chart. A false result hides the chart
                    // just like a null item does.
                    val isSet = barChart.bindAssist(item)
                    barChart.visibility = if (isSet) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun hideAssistGraph() {
        waitResumeFragmentAction {
            binding.linearBarChartUsageRatio.visibility = View.GONE
            binding.linearBarChartAssistProfile1.visibility = View.GONE
            binding.linearBarChartAssistProfile2.visibility = View.GONE
            binding.textAssist.visibility = View.GONE
            binding.textAssistProfile1.visibility = View.GONE
            binding.textAssistProfile2.visibility = View.GONE
            binding.textUsageRatio.visibility = View.GONE

            // The nested call also turns off all three assist spinners.
            hideAssistProgress()
        }
    }

    /**
     * Index 0 fills the profile 1 usage chart and index 1 fills the profile 2 chart. A missing
     * item hides its chart; a present one is bound and its visibility left as it is.
     */
    override fun showAssistProfileUseRatioGraph(items: List<AssistBarChartItem>) {
        waitResumeFragmentAction {
            arrayOf(
                binding.barChartProfile1,
                binding.barChartProfile2,
            ).forEachIndexed { index, barChart ->
                val item = items.getOrNull(index)
                if (item == null) {
                    barChart.visibility = View.GONE
                } else {
                    barChart.bindAssist(item)
                }
            }
        }
    }

    /**
     * A null name in either half of the pair falls back to that profile's default title string.
     */
    override fun showAssistProfileTitleViews(names: Pair<String?, String?>) {
        waitResumeFragmentAction {
            binding.textAssistProfile1.text = names.first
                ?: requireContext().getString(R.string.item_profile1_default)
            binding.textAssistProfile2.text = names.second
                ?: requireContext().getString(R.string.item_profile2_default)
        }
    }

    override fun hideAssistProfile1TitleView() {
        waitResumeFragmentAction {
            binding.textAssistProfile1.visibility = View.GONE
        }
    }

    override fun hideAssistProfile2TitleView() {
        waitResumeFragmentAction {
            binding.textAssistProfile2.visibility = View.GONE
        }
    }

    /**
     * Collapses to the single-profile layout. The profile 1 bar row and the assist heading are
     * left as they are.
     */
    override fun hideAssistProfileViews() {
        waitResumeFragmentAction {
            binding.linearBarChartUsageRatio.visibility = View.GONE
            binding.linearBarChartAssistProfile2.visibility = View.GONE
            binding.textAssistProfile1.visibility = View.GONE
            binding.textAssistProfile2.visibility = View.GONE
            binding.textUsageRatio.visibility = View.GONE
        }
    }

    override fun showFrontGearProgress() {
        waitResumeFragmentAction {
            binding.progressGearFront.visibility = View.VISIBLE
        }
    }

    override fun hideFrontGearProgress() {
        waitResumeFragmentAction {
            binding.progressGearFront.visibility = View.GONE
        }
    }

    override fun showFrontGearGraph(items: List<FrontGearBarChartItem>) {
        waitResumeFragmentAction {
            // Items are placed by their position field, not by list order. return@forEach skips an
            // item with any other position and carries on with the rest, like continue.
            items.forEach { item ->
                // 1 is low, 2 is top
                when (item.position) {
                    1 -> {
                        binding.barChartFrontLow.bindFrontGear(item)
                    }
                    2 -> {
                        binding.barChartFrontTop.bindFrontGear(item)
                    }
                    else -> {
                        // invalid
                        return@forEach
                    }
                }
            }
        }
    }

    /**
     * The low/top button row sits under both gear graphs, so hideRearGearGraph also hides it.
     */
    override fun hideFrontGearGraph() {
        waitResumeFragmentAction {
            binding.progressGearFront.visibility = View.GONE
            binding.textGearFront.visibility = View.GONE
            binding.imageGearFront.visibility = View.GONE
            binding.linearBarChartGearFront.visibility = View.GONE
            binding.linearLowTopButtons.visibility = View.GONE
        }
    }

    /**
     * Twelve rear slots filled by index. Item 0 goes to barChartRear1; slots with no item are
     * hidden, and a bound slot keeps its current visibility.
     */
    override fun showRearGearGraph(items: List<RearGearBarChartItem>) {
        waitResumeFragmentAction {
            val barCharts = listOf(
                binding.barChartRear1,
                binding.barChartRear2,
                binding.barChartRear3,
                binding.barChartRear4,
                binding.barChartRear5,
                binding.barChartRear6,
                binding.barChartRear7,
                binding.barChartRear8,
                binding.barChartRear9,
                binding.barChartRear10,
                binding.barChartRear11,
                binding.barChartRear12,
            )
            barCharts.forEachIndexed { index, barChart ->
                val item = items.getOrNull(index)
                if (item == null) {
                    barChart.visibility = View.GONE
                } else {
                    barChart.bindRearGear(item)
                }
            }
        }
    }

    override fun hideRearGearGraph() {
        waitResumeFragmentAction {
            binding.progressGearRear.visibility = View.GONE
            binding.textGearRear.visibility = View.GONE
            binding.imageGearRear.visibility = View.GONE
            binding.linearBarChartGearRear.visibility = View.GONE
            binding.linearLowTopButtons.visibility = View.GONE
        }
    }

    override fun hideGearGraphTitle() {
        waitResumeFragmentAction {
            binding.textGearGraph.visibility = View.GONE
        }
    }

    override fun showRearGearProgress() {
        waitResumeFragmentAction {
            binding.progressGearRear.visibility = View.VISIBLE
        }
    }

    override fun hideRearGearProgress() {
        waitResumeFragmentAction {
            binding.progressGearRear.visibility = View.GONE
        }
    }

    /**
     * Called without waitResumeFragmentAction. An UNKNOWN mode hides the low/top row, and
     * otherwise each button's activated state comes from the mode's isActivatedLow and
     * isActivatedTop.
     */
    override fun updateLowAndTopButtons(frontGearDisplayMode: FrontGearDisplayMode) {
        binding.linearLowTopButtons.visibility =
            if (frontGearDisplayMode == FrontGearDisplayMode.UNKNOWN) View.GONE else View.VISIBLE

        binding.buttonLow.isActivated = frontGearDisplayMode.isActivatedLow
        binding.buttonTop.isActivated = frontGearDisplayMode.isActivatedTop
    }

    override fun showLeftAndRightPowerGraphArea() {
        binding.textLeftAndRightPower.visibility = View.VISIBLE
        binding.constraintLeftAndRightPowerGraph.visibility = View.VISIBLE
    }

    override fun showLeftAndRightPowerGraphProgress() {
        binding.progressLeftAndRightPower.visibility = View.VISIBLE
    }

    override fun hideLeftAndRightPowerGraphProgress() {
        binding.progressLeftAndRightPower.visibility = View.GONE
    }

    override fun hideLeftAndRightPowerGraph() {
        hideLeftAndRightPowerGraphProgress()
        binding.textLeftAndRightPower.visibility = View.GONE
        binding.constraintLeftAndRightPowerGraph.visibility = View.GONE
    }

    /**
     * Both vectors are made visible first, so layout gives them real heights. The drawing setup is
     * deferred until those heights are known.
     */
    override fun showLeftAndRightPowerGraph(
        leftPowerItem: LeftAndRightPowerItem,
        rightPowerItem: LeftAndRightPowerItem
    ) {
        binding.forceVectorLeft.visibility = View.VISIBLE
        binding.forceVectorRight.visibility = View.VISIBLE

        // Average power is cut to a whole number by toInt, for example 212.7 becomes "212". A null
        // average shows the short no-information text.
        val leftAvgPower = leftPowerItem.avgPower?.toInt()?.toString()
            ?: requireContext().getString(R.string.item_shorter_no_information)
        val rightAvgPower = rightPowerItem.avgPower?.toInt()?.toString()
            ?: requireContext().getString(R.string.item_shorter_no_information)
        // The balance is likewise truncated and put into the item_ratio_and_unit template through
        // formatForTextTable. A null balance gives the no-information text.
        val leftAvgBalance = leftPowerItem.balance?.let {
            requireContext().getString(R.string.item_ratio_and_unit)
                .formatForTextTable(it.toInt().toString())
        } ?: requireContext().getString(R.string.item_shorter_no_information)
        val rightAvgBalance = rightPowerItem.balance?.let {
            requireContext().getString(R.string.item_ratio_and_unit)
                .formatForTextTable(it.toInt().toString())
        } ?: requireContext().getString(R.string.item_shorter_no_information)

        // Each call adds its own listener to the root's ViewTreeObserver. The listener fires on
        // every layout pass until both heights are known.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Until both views have a non-zero height, the listener stays registered and does
                // nothing. Once both do, it removes itself first, so the setup runs once, and
                // passes each view's measured height to its own setup.
                if (binding.forceVectorLeft.height > 0 && binding.forceVectorRight.height > 0) {
                    binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    binding.forceVectorLeft.setUpLayoutFromRideLogViewer(
                        CPSensorType.LocationType.LEFT,
                        leftPowerItem.forceVector,
                        leftAvgPower,
                        leftAvgBalance,
                        binding.forceVectorLeft.height
                    )
                    binding.forceVectorRight.setUpLayoutFromRideLogViewer(
                        CPSensorType.LocationType.RIGHT,
                        rightPowerItem.forceVector,
                        rightAvgPower,
                        rightAvgBalance,
                        binding.forceVectorRight.height
                    )
                }
            }
        })
    }

    /**
     * The overall graph title is shown if at least one section is visible. Each section is judged
     * by its own heading or pager view.
     */
    override fun onUpdateGraphViews() {
        val isLineGraphVisible = binding.pagerLineGraph.visibility == View.VISIBLE
        val isAssistVisible = binding.textAssist.visibility == View.VISIBLE
        val isFrontGearVisible = binding.textGearFront.visibility == View.VISIBLE
        val isRearGearVisible = binding.textGearRear.visibility == View.VISIBLE
        val isLeftAndRightPowerVisible = binding.textLeftAndRightPower.visibility == View.VISIBLE

        binding.textGraph.visibility =
            if (isLineGraphVisible || isAssistVisible || isFrontGearVisible || isRearGearVisible || isLeftAndRightPowerVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * The distance/time radio group is shown only when at least one of six graph containers is
     * VISIBLE and getGlobalVisibleRect reports part of it on screen. The left/right power graph is
     * not among the six.
     */
    override fun updateRadioGroupVisible() {
        val isLineGraphVisible =
            binding.pagerLineGraph.visibility == View.VISIBLE &&
                    binding.pagerLineGraph.getGlobalVisibleRect(getScreenRect())
        val isAssistRatioVisible = binding.linearBarChartUsageRatio.visibility == View.VISIBLE &&
                binding.linearBarChartUsageRatio.getGlobalVisibleRect(getScreenRect())
        val isAssistProfile1Visible =
            binding.linearBarChartAssistProfile1.visibility == View.VISIBLE &&
                    binding.linearBarChartAssistProfile1.getGlobalVisibleRect(getScreenRect())
        val isAssistProfile2Visible =
            binding.linearBarChartAssistProfile2.visibility == View.VISIBLE &&
                    binding.linearBarChartAssistProfile2.getGlobalVisibleRect(getScreenRect())
        val isGearFrontGraphVisible =
            binding.linearBarChartGearFront.visibility == View.VISIBLE &&
                    binding.linearBarChartGearFront.getGlobalVisibleRect(getScreenRect())
        val isGearRearGraphVisible =
            binding.linearBarChartGearRear.visibility == View.VISIBLE &&
                    binding.linearBarChartGearRear.getGlobalVisibleRect(getScreenRect())

        binding.radioGroup.visibility =
            if (isLineGraphVisible || isAssistRatioVisible || isAssistProfile1Visible || isAssistProfile2Visible || isGearFrontGraphVisible || isGearRearGraphVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    override fun updateRoute(latLngList: List<List<LatLng>>) {
        waitResumeFragmentAction {
            // If the fragment has no context by the time the action runs, nothing is drawn.
            val context = context ?: return@waitResumeFragmentAction

            val startImage =
                ContextCompat.getDrawable(context, R.drawable.ic_log_viewer_start)?.toBitmap()
            val endImage =
                ContextCompat.getDrawable(context, R.drawable.ic_log_viewer_end)?.toBitmap()
            val backgroundImage =
                ContextCompat.getDrawable(context, R.drawable.ic_log_viewer_background)?.toBitmap()
            // All three markers are needed to build the style, so the route is not drawn if any
            // drawable fails to load.
            if (startImage == null || endImage == null || backgroundImage == null) {
                return@waitResumeFragmentAction
            }

            // All segments are merged into one point list for framing the camera, while setStyle
            // below still receives the segmented list.
            val bounds = latLngList.flatten()

            // With no points at all, the map keeps its current visibility and style.
            if (bounds.isNotEmpty()) {
                // A single point gives no area to fit, so the camera centres on it at zoom 16. Two
                // or more points, for example [[a, b], [c]] flattened to three, are framed by
                // their bounding box with ANIMATE_CAMERA_PADDING around it.
                val updateCamera = when (bounds.count()) {
                    1 -> {
                        CameraUpdateFactory.newLatLngZoom(bounds.first(), 16.0)
                    }
                    else -> {
                        val builder = LatLngBounds.Builder()
                        val latLngBounds = builder.includes(bounds).build()
                        CameraUpdateFactory.newLatLngBounds(latLngBounds, ANIMATE_CAMERA_PADDING)
                    }
                }

                // The map is revealed and the background placeholder hidden before the style is
                // applied, which reverses the layout set up by showNoRouteView.
                binding.viewMap.visibility = View.VISIBLE
                binding.viewMapBackground.visibility = View.GONE
                mapboxMap.setStyle(
                    GradientMapLineStyleBuilder.createStyle(latLngList, startImage, endImage, backgroundImage, 1)
                )
                // moveCamera jumps to the new view without animation.
                mapboxMap.moveCamera(updateCamera)
            }
        }
    }
    // endregion


    // region Inner Class
    class RideLogViewerOutlineProvider(private val context: Context, private val radius: Float) :
        ViewOutlineProvider() {

        /**
         * The outline covers the view's full current size, with rounded corners whose radius is
         * converted from dp to pixels through UiUtils.dpToPixel using the stored context.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, UiUtils.dpToPixel(radius, context))
        }
    }
// endregion
}
