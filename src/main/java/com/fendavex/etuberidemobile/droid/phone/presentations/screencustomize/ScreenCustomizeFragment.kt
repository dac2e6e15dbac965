/*
 * Lets the user rearrange the item views on a set of pager screens and on a map screen, and then
 * leave through Done or back. A presenter built on the shared view-settings repository sets the
 * switch state and handles resets. The fragment reads and writes each page's ViewSettings
 * according to currentViewNumber, which every page change refreshes. Tapping a slot calls
 * onItemClick, which opens a picker; the positive result edits that slot, returns the array
 * through the page's callback and saves it. Done calls the repository's apply and back calls
 * restore; both then pop this fragment.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.screencustomize

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.MeasurementViewModel
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentScreenCustomizeBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumValueMode
import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.models.ViewSettings
import com.fendavex.etuberidemobile.droid.phone.presentations.BackPressListener
import com.fendavex.etuberidemobile.droid.phone.presentations.common.ItemsAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.map.MapFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog.PickerDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.screnncustomizetutorial.ScreenCustomizeTutorialActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewIndicator
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewNumberSet
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewScreenPagerAdapter
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewFragment
import com.fendavex.etuberidemobile.droid.phone.repositories.ViewSettingsRepository
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class ScreenCustomizeFragment : Fragment(), ScreenCustomizeView, BackPressListener,
    ItemViewFragment.OnItemActionListener, MapFragment.OnMapItemActionListener {
    /**
     * These are the indexes of the reset dialog's items, in the order of the array built in
     * setUpButton: 0 resets the shown view, 1 resets all views, and 2 (cancel) falls to the else
     * branch.
     */
    companion object {
        private const val TAG_RESET_ITEM_VIEW_SETTINGS = "resetItemViewSettings"
        private const val RESET_ALL_ITEM_VIEW_SETTINGS_NUMBER = 1
        private const val RESET_SHOW_ITEM_VIEW_SETTINGS_NUMBER = 0
    }

    // region property

    private val countryRepository: CountryRepository
        get() = ETubeRideApplication.instance.countryRepository

    /**
     * Both repositories are fetched from the application instance on every access rather than held
     * in a field.
     */
    private val viewSettingsRepository: ViewSettingsRepository
        get() = ETubeRideApplication.instance.viewSettingsRepository

    private lateinit var binding: FragmentScreenCustomizeBinding

    private lateinit var mainViewModel: MeasurementViewModel

    private lateinit var adapter: ViewScreenPagerAdapter

    /**
     * Created in onCreate with this fragment as its view, so it calls back into the
     * ScreenCustomizeView methods below.
     */
    private lateinit var presenter: ScreenCustomizePresenter

    // Notified when this fragment starts and stops
    private var listener: OnStatusCallbackListener? = null

    /**
     * Kept so that a page drag can dismiss the open picker; each onItemClick replaces it.
     */
    private var pickerDialogFragment: PickerDialogFragment? = null

    // 指定したアイテムのインデックス
    private var selectedViewIndex: Int = 0

    // セグメント要素一覧
    private var initialElementSettings: Array<SegmentElementSetting> = arrayOf()

    // 更新後のセグメント要素一覧
    private var updatedElementSettings: Array<SegmentElementSetting> = arrayOf()

    // 選択したアイテムを戻るときに渡すコールバック
    private var callback: ((Array<SegmentElementSetting>) -> Unit)? = null

    // 現在のところが初回か確認
    private var isFirstTimeTransition = true

    // 現在のView
    private var currentViewNumber = ViewNumber.VIEW1

    /**
     * Built from the presenter's view numbers and shared with the pager adapter, which maps pager
     * positions to view numbers.
     */
    private lateinit var viewNumbers: ViewNumberSet

    /**
     * Becoming true dismisses any open picker, so a picker opened for one page does not stay up
     * while the pager moves. Done, the switch and the change-numbers button ignore taps while this
     * is true.
     */
    private var isPageAnimating: Boolean = false
        set(value) {
            field = value
            if (value) {
                dismissPickerDialog()
            }
        }
    // endregion

    // region override

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter needs viewNumbers and viewNumbers needs the presenter, so these three lines
        // must stay in this order.
        presenter = ScreenCustomizePresenter(this, viewSettingsRepository)
        viewNumbers = ViewNumberSet(presenter.viewNumbers)
        adapter = ViewScreenPagerAdapter(this, viewNumberSet = viewNumbers, isViewScreen = false)

        // The model is scoped to the activity, so other fragments of that activity share the same
        // MeasurementViewModel instance.
        mainViewModel = ViewModelProviders.of(requireActivity()).get(MeasurementViewModel::class.java)
        // Starts on the view saved in SettingsUtil; onActivityCreated moves the pager there.
        currentViewNumber = ViewNumber.fromValue(SettingsUtil.viewNumber)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With the safe cast, listener stays null when the host activity does not implement the
        // interface, and the start and stop notifications are then skipped.
        listener = activity as? OnStatusCallbackListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentScreenCustomizeBinding.inflate(inflater)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setUpViews registers the page callback before setCurrentItem below, so the callback sees
        // the jump to the saved view.
        setUpViews()
        setUpButton()
        setUpSwitch()
        // Converts the saved view's page number to its index in the view set, and that index to a
        // pager position; passing false jumps there without a smooth scroll.
        binding.pager.setCurrentItem(adapter.getCurrentItemPosition(adapter.indexOfViewNumber(currentViewNumber.pageNumber)), false)
        presenter.showTutorialIfNeeded()
    }

    override fun onStart() {
        super.onStart()
        listener?.onStartScreenCustomizeFragment()
    }

    override fun onStop() {
        super.onStop()
        // The target fragment is told of a change only when the slot array differs by content from
        // the one read at the last page selection. Request code 0 and the empty Intent carry no
        // details.
        if (isUpdateItems()) {
            targetFragment?.onActivityResult(0, Activity.RESULT_OK, Intent())
        }
        // Per-visit state is cleared, so the page callback from the last onItemClick is not kept
        // past stop.
        callback = null
        updatedElementSettings = arrayOf()
        selectedViewIndex = 0
        listener?.onStopScreenCustomizeFragment()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
    // endregion

    // region private method

    private fun setUpViews() = with(binding) {
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // On the first scroll callback only, if the saved view is the map and the pager is
                // at rest, onPageSelected(0) runs by hand to set currentViewNumber, the slot
                // arrays, the footer and the switch. The flag is cleared after that first callback
                // either way.
                if (isFirstTimeTransitionToMap() && positionOffset == 0f && positionOffsetPixels == 0) {
                    onPageSelected(0)
                }
                isFirstTimeTransition = false
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Every read and write below goes through currentViewNumber, so it must be set
                // before readSegmentElementSettings runs.
                currentViewNumber = ViewNumber.fromValue(adapter.getCurrentViewNumber(position))

                // Update the initial values if there is an update on the screen side
                initialElementSettings = readSegmentElementSettings()
                // Both fields now refer to the same array, so isUpdateItems stays false until
                // onItemClick replaces updatedElementSettings with the page's array.
                updatedElementSettings = initialElementSettings

                presenter.onPageSelected(adapter.getActualPosition(position))

                updateFooter()

                // Sets the drawable level to the item count, so the button image follows how many
                // item views the new page has.
                imageChangeNumbers.setImageLevel(getItemCount())
            }

            override fun onPageScrollStateChanged(state: Int) {
                // While the user drags or the pager settles, the switch and the change-numbers
                // button stop taking clicks; both take clicks again when the pager goes idle.
                when(state) {
                    ViewPager2.SCROLL_STATE_DRAGGING,
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                        isPageAnimating = true
                        switchAddScreen.isClickable = false
                        imageChangeNumbers.isClickable = false
                    }
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        isPageAnimating = false
                        switchAddScreen.isClickable = true
                        imageChangeNumbers.isClickable = true
                    }
                }
                super.onPageScrollStateChanged(state)
            }
        })

        indicator.setViewPager(requireView().findViewById(R.id.pager), isViewScreen = false)
    }

    private fun setUpButton() = with(binding) {
        // Done
        textDone.setOnSingleClickListener {
            if (isPageAnimating) return@setOnSingleClickListener
            // Done calls apply, whereas onBackPress calls restore. Both then make the activity's
            // map-ready view visible again when leaving from the map page, and both pop this
            // fragment.
            viewSettingsRepository.apply()
            if (currentViewNumber == ViewNumber.MAP) {
                val mainView = requireActivity().findViewById<View>(R.id.view_map_ready)
                mainView?.isInvisible = false
            }
            parentFragmentManager.popBackStack()
        }

        // Reset the shown item view or all item views
        imageRestore.setOnSingleClickListener {
            val resetDialog = ItemsAlertDialogFragment.newInstance(
                getString(R.string.title_undo_setting_dialog),
                arrayOf(
                    getString(R.string.item_show_item_view_reset),
                    getString(R.string.item_all_item_view_reset),
                    getString(R.string.cancel)
                )
            )
            // which is the index of the tapped item. A full reset also rebuilds the adapter's
            // fragments. Both reset paths give the presenter the adapter's actual position, not
            // the raw pager item.
            resetDialog.onClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    RESET_ALL_ITEM_VIEW_SETTINGS_NUMBER -> {
                        val currentItem =
                            requireView().findViewById<ViewPager2>(R.id.pager).currentItem
                        presenter.resetItemViewsSettings(true, adapter.getActualPosition(currentItem))
                        adapter.reCreateFragments()
                    }
                    RESET_SHOW_ITEM_VIEW_SETTINGS_NUMBER -> {
                        val currentItem =
                            requireView().findViewById<ViewPager2>(R.id.pager).currentItem
                        presenter.resetItemViewsSettings(false, adapter.getActualPosition(currentItem))
                    }
                    else -> Unit
                }
            }
            resetDialog.show(childFragmentManager, TAG_RESET_ITEM_VIEW_SETTINGS)
        }

        // Change Number of Item Views Panel
        imageChangeNumbers.setOnSingleClickListener {
            if (isPageAnimating) return@setOnSingleClickListener
            // The repository changes the current view's divider first, so updateCurrentView(false)
            // reads the new item count when it redraws the page and sets the button level.
            viewSettingsRepository.updateNumberOfItemViewDivider(currentViewNumber)
            updateCurrentView(false)
        }

        imageChangeNumbers.setImageLevel(getItemCount())
    }

    private fun setUpSwitch() {
        val currentItem = requireView().findViewById<ViewPager2>(R.id.pager).currentItem
        // Sets up the switch for the page the pager shows at setup, before onActivityCreated jumps
        // to the saved view.
        presenter.onPageSelected(adapter.getCurrentViewNumber(currentItem))

        binding.switchAddScreen.setOnClickListener {
            if (isPageAnimating) return@setOnClickListener
            val isSelected = binding.switchAddScreen.isChecked
            val itemViewPosition =
                requireView().findViewById<ViewPager2>(R.id.pager).currentItem
            // The switch has already toggled when this runs, so isChecked is the new state that
            // the presenter receives.
            presenter.updateSelectItemViews(isSelected, adapter.getActualPosition(itemViewPosition))
            // Add screen
            updateCurrentView(false)
        }
    }

    /**
     * Compares the two arrays element by element with equals; two empty arrays count as unchanged.
     */
    private fun isUpdateItems() = !initialElementSettings.contentEquals(updatedElementSettings)

    /**
     * The picker returns an index into this list, so onItemClick and
     * updatePickerDialogResultCallBack must see the same login flag for that index to name the
     * same element. Without login, items marked needsLogin are dropped after sorting.
     */
    private fun getPickerItems() = if (countryRepository.canLoginGigya) {
        ItemElement.values().sortedBy { it.sortNumber }
    } else {
        // ログインが必要な項目は表示しない
        ItemElement.values().sortedBy { it.sortNumber }.filter { !it.needsLogin }
    }

    /**
     * True when the adapter maps the pager's current item to the map's page number.
     */
    private fun isMapViewDisplayed() = requireView().findViewById<ViewPager2>(R.id.pager).run {
        this@ScreenCustomizeFragment.adapter.getCurrentViewNumber(currentItem) == ViewNumber.MAP.pageNumber
    }

    /**
     * True only before the first scroll callback, and only when the saved view is the map.
     */
    private fun isFirstTimeTransitionToMap() =
        isFirstTimeTransition && SettingsUtil.viewNumber == ViewNumber.MAP.pageNumber

    private fun updateFooter() {
        binding.indicator.onUpdateIndicatorView(isMapViewDisplayed())
        if (isMapViewDisplayed()) {
            binding.viewFooterBackground.setBackgroundResource(R.color.common_display_view_bar_dark_white)
        } else {
            binding.viewFooterBackground.setBackgroundResource(R.color.common_display_view_bar)
        }
    }

    /**
     * Gives the item count of the current view's divider setting; it is used as the change-numbers
     * image level.
     */
    private fun getItemCount() = readViewSettings().numberOfItemViewDivider.itemNumbers

    /**
     * On the map page, the item view is the one nested in MapFragment. A fragment of any other
     * type yields null, and callers then skip their update.
     */
    private fun getItemViewFragment(): ItemViewFragment? {
        return when (currentViewNumber) {
            ViewNumber.MAP -> (adapter.fragmentList[adapter.getActualPosition(binding.pager.currentItem)] as? MapFragment)?.itemFragment
            else -> adapter.fragmentList[adapter.getActualPosition(binding.pager.currentItem)] as? ItemViewFragment
        }
    }

    private fun updatePickerDialogResultCallBack(result: Int) {
        // Nothing happens unless the current page has an item view with a layout state; result is
        // an index into the sorted picker list.
        getItemViewFragment()?.currentItemViewLayoutState?.let { currentLayoutState ->
            // Modify the selection information
            val selectedItemElement = getPickerItems().asIterable().elementAt(result)

            // Override the settings
            val selectedElementSetting = updatedElementSettings.getOrNull(selectedViewIndex) ?: return
            // An out-of-range selectedViewIndex has already returned through getOrNull. The
            // original slot is read at the same index.
            val originalElementSetting = initialElementSettings[selectedViewIndex]

            // Picking the element the slot already holds ends here, with no callback and no write.
            if (selectedElementSetting.itemElement == selectedItemElement) return

            selectedElementSetting.itemElement = selectedItemElement

            // Changing the Item View or View Slot
            if (selectedElementSetting.itemElement == originalElementSetting.itemElement) {
                // Example: a slot first holds A with its own moving average. Picking B resets both
                // options to DEFAULT; picking A again later restores A's original moving average
                // and average/maximum mode from initialElementSettings.
                selectedElementSetting.movingAverageSeconds =
                    originalElementSetting.movingAverageSeconds
                selectedElementSetting.averageMaximumValueMode =
                    originalElementSetting.averageMaximumValueMode
            } else {
                selectedElementSetting.movingAverageSeconds = MovingAverageSeconds.DEFAULT
                selectedElementSetting.averageMaximumValueMode = AverageMaximumValueMode.DEFAULT
            }

            // The page receives the edited array through its callback before the repository write,
            // and the saved divider is the page's current layout state.
            callback?.invoke(updatedElementSettings)

            // Write the information
            writeSegmentElementSettings(
                ViewSettings(
                    numberOfItemViewDivider = currentLayoutState,
                    elements = updatedElementSettings.toList()
                )
            )
        }
    }

    /**
     * Collects up to two pages on each side of the current one, without going below 0 or past
     * Int.MAX_VALUE. Examples: 1 gives [0, 2, 3]; 0 gives [1, 2]; 5 gives [3, 4, 6, 7];
     * Int.MAX_VALUE - 1 gives [MAX-3, MAX-2, MAX]. The check for 1 comes first, so -1 is never
     * produced.
     */
    private fun updateAllViews(currentItem: Int) {
        val listOfUpdateItem = when {
            currentItem - 1 == 0 -> listOf(currentItem - 1, currentItem + 1, currentItem + 2)
            currentItem == 0 -> listOf(currentItem + 1, currentItem + 2)
            currentItem == Int.MAX_VALUE -> listOf(currentItem - 2, currentItem - 1)
            currentItem + 1 == Int.MAX_VALUE -> listOf(
                currentItem - 2,
                currentItem - 1,
                currentItem + 1
            )
            else -> listOf(currentItem - 2, currentItem - 1, currentItem + 1, currentItem + 2)
        }

        // Each neighbour is replaced with a new fragment for the view number at that position. The
        // current page is not replaced; updateCurrentView(true) redraws it instead.
        listOfUpdateItem.forEach { position ->
            val viewNumber = ViewNumber.fromValue(adapter.getCurrentViewNumber(position))
            val fragment = when (viewNumber) {
                ViewNumber.MAP -> MapFragment.newInstance(isViewScreen = false)
                else -> ItemViewFragment.newInstance(
                    viewNumber = viewNumber,
                    isViewScreen = false
                )
            }
            adapter.removeItem(position)
            adapter.addItem(position, fragment)
        }
        updateCurrentView(true)
        binding.indicator.onUpdateIndicatorView(isMapViewDisplayed())
    }

    private fun updateCurrentView(isDefault: Boolean) {
        getItemViewFragment()?.updateSegmentViews(
            readViewSettings(),
            isDefault
        )
        binding.imageChangeNumbers.setImageLevel(getItemCount())
        binding.indicator.onUpdateIndicatorView(isMapViewDisplayed())
    }

    /**
     * This when is an expression with no else branch, so MAP and VIEW1 to VIEW5 cover every
     * ViewNumber. The view pages index viewSettingsList by pageNumber - 1.
     */
    private fun readViewSettings(): ViewSettings = when(currentViewNumber) {
        ViewNumber.MAP -> {
            viewSettingsRepository.mapViewSettings
        }
        ViewNumber.VIEW1,
        ViewNumber.VIEW2,
        ViewNumber.VIEW3,
        ViewNumber.VIEW4,
        ViewNumber.VIEW5 -> {
            viewSettingsRepository.viewSettingsList[currentViewNumber.pageNumber - 1]
        }
    }

    // 現在のアイテムViewに設定されているセグメント要素一覧を取り出す
    private fun readSegmentElementSettings(): Array<SegmentElementSetting> {
        val viewSettings = readViewSettings()
        return viewSettings.elements.toTypedArray()
    }

    // 現在のアイテムViewに設定されているセグメント要素一覧を書き込む
    private fun writeSegmentElementSettings(viewSettings: ViewSettings) = when(currentViewNumber) {
        ViewNumber.MAP -> {
            viewSettingsRepository.saveMapSetting(viewSettings)
        }
        ViewNumber.VIEW1,
        ViewNumber.VIEW2,
        ViewNumber.VIEW3,
        ViewNumber.VIEW4,
        ViewNumber.VIEW5 -> {
            viewSettingsRepository.saveViewSettings(currentViewNumber, viewSettings)
        }
    }

    private fun dismissPickerDialog() {
        // Does nothing when no picker has been shown or its dialog has not been created.
        pickerDialogFragment?.dialog?.dismiss()
    }
    // endregion

    // region Implement ScreenCustomizeView
    override fun onUpdateSelectViews(currentItem: Int) {
        // Passes the presenter's selection on to the indicator.
        requireView().findViewById<ViewIndicator>(R.id.indicator)
            .onUpdateSelectItemViews(currentItem)
    }

    override fun onPageSelected(
        isScreenUnavailableHidden: Boolean,
        isChecked: Boolean,
        isEnabled: Boolean
    ) {
        // INVISIBLE keeps the switch's layout space, so the views around it do not shift when it
        // is hidden.
        binding.switchAddScreen.visibility = if (isScreenUnavailableHidden) View.INVISIBLE else View.VISIBLE
        binding.switchAddScreen.isChecked = isChecked
        binding.switchAddScreen.isEnabled = isEnabled
    }

    override fun onResetItemViews(isAllReset: Boolean) {
        // A full reset rebuilds the neighbouring pages through updateAllViews; a single reset only
        // redraws the current page.
        val currentItem = binding.pager.currentItem
        when (isAllReset) {
            true -> updateAllViews(currentItem)
            else -> updateCurrentView(true)
        }
    }

    override fun showScreenCustomizeTutorial() {
        // Fades the tutorial in and fades this screen out.
        val options = ActivityOptions.makeCustomAnimation(
            requireContext(),
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        startActivity(
            Intent(context, ScreenCustomizeTutorialActivity::class.java),
            options.toBundle()
        )
    }
    // endregion

    // region Implement ItemViewFragment.OnItemActionListener
    override fun onItemClick(
        settings: Array<SegmentElementSetting>,
        selectedViewIndex: Int,
        callback: (Array<SegmentElementSetting>) -> Unit
    ) {
        // Stored for updatePickerDialogResultCallBack, which edits these settings at
        // selectedViewIndex and passes them back through callback.
        this.callback = callback
        updatedElementSettings = settings
        this.selectedViewIndex = selectedViewIndex

        val names = getPickerItems().map { getString(it.pickerResId) }
        // If the slot's current element is not among the picker items, such as a login-only
        // element while logging in is unavailable, the picker starts at its first item.
        val selectedItem = getPickerItems().firstOrNull { it == settings[selectedViewIndex].itemElement }
            ?: getPickerItems().first()
        val selectedIndex = getPickerItems().indexOf(selectedItem)

        // The picker's positive result is an index into the same getPickerItems list.
        pickerDialogFragment =
            PickerDialogFragment.newInstance("", names.toTypedArray(), selectedIndex, selectedIndex, false)
        pickerDialogFragment?.setOnPositiveButtonCallBack(::updatePickerDialogResultCallBack)
        pickerDialogFragment?.show(childFragmentManager, "PickerDialogFragment")
    }
    // endregion

    // region Implement BackPressListener
    override fun onBackPress() {
        // Back calls restore where Done calls apply; leaving from the map page makes the map-ready
        // view visible again in both cases.
        viewSettingsRepository.restore()
        if (currentViewNumber == ViewNumber.MAP) {
            val mainView = requireActivity().findViewById<View>(R.id.view_map_ready)
            mainView?.isInvisible = false
        }
        parentFragmentManager.popBackStack()
    }
    // endregion

    private class NoAnimationPageTransformer: ViewPager2.PageTransformer {
        /**
         * Only a page at offset exactly 0 is drawn. Any other offset makes the page fully
         * transparent, so pages switch without a visible slide.
         */
        override fun transformPage(page: View, position: Float) {
            page.alpha = if(position == 0f) 1f else 0f
        }
    }

    /**
     * The host activity implements this; onStart and onStop call it.
     */
    interface OnStatusCallbackListener {
        fun onStartScreenCustomizeFragment()

        fun onStopScreenCustomizeFragment()
    }
}
