/*
 * Shows the ride log list as a passive view driven by RideLogPresenter. Item taps, the delete
 * button, swipe refresh, scroll position and the toolbar items are passed to the presenter, which
 * calls back through the update, show and goTo methods. The adapter lives from onCreate to
 * onDestroy. The binding and toolbar menu only exist after onCreateView and onCreateOptionsMenu,
 * so those callbacks depend on that order. Dialogs are tagged in childFragmentManager so that the
 * two confirmation dialogs can look each other up.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentRideLogBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.findDialogFragmentByTag
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogRepository
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity

class RideLogFragment : Fragment(), RideLogView {

    /**
     * Tags identify each dialog in childFragmentManager; the two confirmation tags are also looked
     * up so those dialogs never stack.
     */
    companion object {
        private const val TAG_DELETE_CONFIRMATION = "delete_confirmation"
        private const val TAG_UN_DELETED_CONFIRMATION = "un_deleted_confirmation"
        private const val TAG_SOME_LOGS_DELETING_FAILED = "some_logs_deleting_failed"
        private const val TAG_NETWORK_ERROR = "network_error"
    }

    private lateinit var binding: FragmentRideLogBinding
    private var adapter: RideLogListAdapter? = null
    /**
     * Built on first access, which happens in onCreate when the bound reference
     * presenter::onClickViewItem is evaluated; the presenter gets this fragment as its view.
     */
    private val presenter: RideLogPresenter by lazy {
        val application = ETubeRideApplication.instance
        RideLogPresenter(
            application,
            this,
            LocalRideLogRepository(application),
            application.userRepository,
            application.rideLogRepository
        )
    }

    /**
     * Each id is matched in onOptionsItemSelected, and each ordinal is used as a menu index in
     * updateToolbarMenuVisible, so the enum order has to follow the item order in menu_ride_log.
     */
    private enum class OptionsItem(val id: Int) {
        TRASH_BUTTON(R.id.item_delete),
        COMPLETE_BUTTON(R.id.item_complete)
    }
    private lateinit var toolbarMenu: Menu

    /**
     * One instance is reused for every show and dismiss call.
     */
    private val progressDialog by lazy { ProgressAnimationDialogFragment.newInstance() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = RideLogListAdapter(requireContext(), presenter::onClickViewItem)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRideLogBinding.inflate(inflater, container, false).apply {
            // The adapter created once in onCreate is reused, so views rebuilt after onDestroyView
            // keep the same list state.
            recyclerRideLog.adapter = adapter
            buttonDelete.setOnSingleClickListener {
                presenter.onClickDeleteButton()
            }
        }
        setUpSwipeScrollListener()
        setUpToolbar()
        return binding.root
    }

    private fun setUpSwipeScrollListener() {
        binding.swipeRefresh.setOnRefreshListener {
            presenter.onSwipedSwipeRefresh()
        }
        // On each scroll the total item count, the number of attached child views and the first
        // visible position go to the presenter; the callback returns early if there is no adapter
        // or no LinearLayoutManager.
        binding.recyclerRideLog.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val itemCount = recyclerView.adapter?.itemCount ?: return
                val childCount = recyclerView.childCount
                val current =
                    (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                        ?: return
                presenter.onScrolledRideLogList(itemCount, childCount, current)
            }
        })
    }

    private fun setUpToolbar() {
        // Without this the system would not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)
        requireActivity().setTitle(R.string.ride_log_toolbar_title)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_ride_log, menu)
        // Stored before the presenter is notified, since updateToolbarMenuVisible reads this
        // lateinit field and would throw if called earlier.
        toolbarMenu = menu

        presenter.onCreateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            OptionsItem.TRASH_BUTTON.id -> {
                presenter.onClickTrashButton(
                    binding.swipeRefresh.isRefreshing || binding.swipeRefresh.nestedScrollAxes != 0
                )
                true
            }

            OptionsItem.COMPLETE_BUTTON.id -> {
                presenter.onClickCompleteButton()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every adapter access below is null-safe, so presenter callbacks that arrive after
        // destruction leave the list alone.
        adapter = null
    }

    override fun updateRideLogListView(items: List<RideLogViewItem>) {
        // Copied into a mutable list because updateRideLogViewItem replaces entries in place; the
        // whole list is then redrawn.
        adapter?.items = items.toMutableList()
        adapter?.notifyDataSetChanged()
    }

    override fun updateRideLogListViewWithPosition(items: List<RideLogViewItem>, position: Int) {
        adapter?.items = items.toMutableList()
        // Only one insertion at position is signalled, so the new list must differ from the
        // adapter's previous one by exactly that item.
        adapter?.notifyItemInserted(position)
    }

    override fun updateRideLogViewItem(item: RideLogViewItem) {
        // Ignored unless resumed; an item the adapter cannot find (index -1) is skipped, otherwise
        // it replaces the entry and only that row is rebound.
        if (!isResumed) return
        adapter?.let {
            val index = it.indexOf(item)
            if (index == -1) return

            it.items[index] = item
            it.notifyItemChanged(index)
        }
    }

    override fun updateLoadingViewVisible(isVisible: Boolean) {
        adapter?.isVisibleLoading = isVisible
        // Only the last position of items is rebound after the flag changes; with 5 items that is
        // position 4.
        adapter?.items?.size?.let { size ->
            adapter?.notifyItemChanged(size - 1)
        }
    }

    override fun updateDeleteButtonVisible(isVisible: Boolean) {
        binding.buttonDelete.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun updateSwipeRefreshEnabled(isEnabled: Boolean) {
        binding.swipeRefresh.isEnabled = isEnabled
    }

    override fun updateSwipeRefreshProgress(isRefreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = isRefreshing
    }

    override fun goToRideLogViewerScreen() {
        findNavController().navigate(R.id.action_rideLogFragment_to_rideLogViewerFragment)
    }

    override fun goToLoginScreen() {
        startActivity(
            IDPortalActivity.createIntent(
                requireActivity(),
                IDPortalSiteType.LOGIN,
                true
            )
        )
    }

    override fun goToSingUpScreen() {
        startActivity(
            IDPortalActivity.createIntent(
                requireActivity(),
                IDPortalSiteType.REGISTER_PROFILE,
                true
            )
        )
    }

    override fun showDeleteConfirmationDialog() {
        // This guard, repeated in the other dialog methods, keeps dialog transactions from being
        // committed while the fragment is not resumed.
        if (!isResumed) return

        // Skip while the un-deleted confirmation dialog is showing
        if (childFragmentManager.findDialogFragmentByTag(TAG_UN_DELETED_CONFIRMATION)?.dialog != null)
            return
        // showNow commits synchronously, so the tag can be found at once by the check in
        // showUnDeletedConfirmationDialog; the negative button passes the confirmation to the
        // presenter.
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.message_delete_ride_log),
            getString(R.string.no),
            getString(R.string.yes)
        ).apply {
            setOnNegativeButtonClickListener { _, _ ->
                presenter.onClickedDeleteConfirmationDialogOkButton()
            }
        }.showNow(childFragmentManager, TAG_DELETE_CONFIRMATION)
    }

    override fun showSomeLogsDeletingFailedDialog() {
        if (!isResumed) return

        // Uses the asynchronous show, since no other dialog looks up this tag; no listener is
        // attached to its button.
        CommonAlertDialogFragment.newInstance(
            "",
            requireContext().getString(R.string.message_some_logs_deleting_failed),
            requireContext().getString(R.string.ok),
            ""
        ).show(
            childFragmentManager,
            TAG_SOME_LOGS_DELETING_FAILED
        )
    }

    override fun showUnDeletedConfirmationDialog() {
        if (!isResumed) return

        // Skip while the delete confirmation dialog is showing
        if (childFragmentManager.findDialogFragmentByTag(TAG_DELETE_CONFIRMATION)?.dialog != null)
            return

        CommonAlertDialogFragment.newInstance(
            "",
            requireContext().getString(R.string.message_un_deleted_confirmation),
            requireContext().getString(R.string.cancel),
            requireContext().getString(R.string.done)
        ).apply {
            // As in the delete dialog, the negative button is the one wired to the presenter.
            setOnNegativeButtonClickListener { _, _ ->
                presenter.onClickedUnDeletedConfirmationDialogOkButton()
            }
        }.showNow(childFragmentManager, TAG_UN_DELETED_CONFIRMATION)
    }

    override fun showNetworkErrorDialog() {
        if (!isResumed) return

        CommonAlertDialogFragment.newNetworkErrorDialogInstance(requireContext()).apply {
            show(childFragmentManager, TAG_NETWORK_ERROR)
        }
    }

    override fun showProgressDialog() {
        // Shows the shared lazy instance under a fixed tag; dismissProgressDialog acts on that
        // same instance.
        progressDialog.show(childFragmentManager, "ProgressAnimationDialogFragment")
    }

    override fun dismissProgressDialog() {
        progressDialog.dismiss()
    }

    override fun updateToolbarMenuVisible(shouldShowTrashButton: Boolean) =
        toolbarMenu.run {
            // Exactly one of the two items is visible: trash when shouldShowTrashButton is true,
            // complete otherwise; items are fetched by position, not by id.
            getItem(OptionsItem.TRASH_BUTTON.ordinal).isVisible = shouldShowTrashButton
            getItem(OptionsItem.COMPLETE_BUTTON.ordinal).isVisible = shouldShowTrashButton.not()
        }
}
