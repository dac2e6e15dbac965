/*
 * Shows the saved and expired offline map regions and turns presenter callbacks into list updates,
 * dialogs and a short "download delayed" label. The presenter is built lazily with the system
 * connectivity service. The list adapter's delete, re-download and cancel taps go straight to
 * presenter methods, and the presenter then calls back through the OfflineMapView methods. Dialogs
 * are child fragments found by string tags, and several show methods return early when a dialog
 * with the same tag already has a Dialog. A count of resumed child dialogs holds the delay label
 * back until that count is zero.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.offlinemap

import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.animationFromAboveAndDismiss
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ExpiredOfflineMapMetadata
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.presentations.SuccessDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

// ================================================
// Offline Map Fragment
// ================================================

class OfflineMapFragment : Fragment(), OfflineMapView {

    /**
     * Lazy, so requireContext() runs only on first use, which here is when onActivityCreated
     * passes presenter method references to the adapter, after the fragment is attached.
     */
    private val presenter: OfflineMapPresenter by lazy {
        val connectivityManager = requireContext().getSystemService(ConnectivityManager::class.java)
        OfflineMapPresenter(this, connectivityManager)
    }
    /**
     * Set in onActivityCreated and cleared in onDestroy; every use goes through a safe call, so
     * list updates arriving outside that span are dropped.
     */
    private var adapter: OfflineMapListAdapter? = null

    /**
     * Set when the presenter asks for the delay label. It is cleared as soon as the label gets
     * past the dialog-count check, even if the label is then not shown.
     */
    private var needsDisplayDelayLabel: Boolean = false

    /**
     * Counts child DialogFragments that are currently resumed. Every change re-runs the label
     * check, so the pending label appears when the count falls to zero; with two dialogs open it
     * is 2, and the label waits until both have paused.
     */
    private var dialogDisplayCounter: Int = 0
        set(value) {
            field = value
            // show the re-download delay label if it is pending
            showTextOfflineMapReDownloadDelayIfNeeded()
        }

    /**
     * These are const vals, so the list can name constants declared below it. The list covers the
     * cancel, delay, alert and delete dialogs, not the re-download, limit or error ones.
     */
    companion object {
        // dialogs closed by dismissOfflineMapDownloadDialogs()
        private val OFFLINE_MAP_DOWNLOAD_DIALOG_TAGS = listOf(
            TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG,
            TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG,
            TAG_OFFLINE_MAP_DOWNLOAD_ALERT,
            TAG_OFFLINE_MAP_DELETE_DIALOG
        )

        private const val TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG = "offlineMapDownloadCancelDialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_DIALOG = "offlineMapDownloadDialog"
        private const val TAG_OFFLINE_MAP_DELETE_DIALOG = "offline_map_delete_dialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_ALERT = "offline_map_download_alert"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG = "offlineMapDownloadDelayDialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_MAX_DIALOG = "offline_map_download_max_dialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_MEMORY_LIMIT = "offline_map_download_memory_limit"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_ERROR_DIALOG = "offlineMapDownloadErrorDialog"
        private const val TAG_DELETING_FAILED_DIALOG = "deleting_failed_dialog"

        /**
         * The success dialog is dismissed this long after it is shown, if the fragment is still
         * resumed.
         */
        private const val HIDE_SUCCESS_DIALOG_DELAY_MILLISECONDS = 1000L
        /**
         * Passed to animationFromAboveAndDismiss for the delay label.
         */
        private const val HIDE_TEXT_OFFLINE_MAP_DOWNLOAD_DELAY_MILLISECOND = 5000L
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offline_map, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Title
        requireActivity().setTitle(R.string.title_offline_map)

        // RecyclerView
        val context = requireContext()
        // The adapter gets presenter method references, so row actions reach the presenter without
        // going through this fragment.
        adapter = OfflineMapListAdapter(
            context,
            presenter::onClickDeleteButton,
            presenter::onClickExpiredMapDeleteButton,
            presenter::onClickOfflineMapReDownload,
            presenter::onClickOfflineMapReDownloadCancel,
            presenter::onClickDelayedOfflineMapReDownloadCancel
        )
        val recyclerView = requireView()
            .findViewById<RecyclerView>(R.id.recycler_offline_map)
            .also { it.adapter = adapter }

        // Presenter
        presenter.onCreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any child dialog can exist, so the counter starts at
        // zero. The true flag also counts dialogs shown by nested child fragments.
        childFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            // Runs on every pause of a child dialog, including when this fragment itself pauses.
            // The matching resume adds the dialog back to the count.
            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                if (f is DialogFragment) {
                    // a dialog was dismissed, show delayed offline map re-download label if we have it pending
                    --dialogDisplayCounter
                }
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f is DialogFragment) {
                    // new dialog was shown, postpone the delayed offline map re-download label
                    ++dialogDisplayCounter
                }
            }
        }, true)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
        adapter = null
    }

    /**
     * Posted to the UI thread so the presenter can call this from another thread. With no activity
     * the update is skipped.
     */
    override fun updateOfflineRegions(
        regions: List<OfflineRegion>,
        expiredOfflineMapMetadataList: List<ExpiredOfflineMapMetadata>
    ) {
        activity?.runOnUiThread {
            adapter?.items = regions
            adapter?.expiredItems = expiredOfflineMapMetadataList
        }
    }

    override fun showDeleteConfirmDialog(onConfirm: () -> Unit) {
        val msg =
            getString(R.string.message_offline_map_delete_dialog)
        val noLabel = getString(R.string.no)
        val yesLabel = getString(R.string.yes)
        val dialog = CommonAlertDialogFragment.newInstance("", msg, noLabel, yesLabel)
        // onConfirm is attached to the negative-button listener only; this dialog sets no positive
        // listener.
        dialog.setOnNegativeButtonClickListener { _, _ ->
            onConfirm()
        }
        dialog.show(
            childFragmentManager,
            TAG_OFFLINE_MAP_DELETE_DIALOG
        )
    }

    override fun showDeleteErrorDialog() {
        val currentContext = requireContext()
        CommonAlertDialogFragment.newDeletingFailedDataDialogInstance(currentContext).show(
            childFragmentManager,
            TAG_DELETING_FAILED_DIALOG
        )
    }

    override fun showOfflineMapReDownloadDialog(position: Int) {
        // Repeated taps do not stack a second re-download dialog while one has a Dialog.
        if (isDialogDisplayed(TAG_OFFLINE_MAP_DOWNLOAD_DIALOG)) {
            return
        }

        val context = requireContext()
        val msg = context.getStringForTextTable(
            R.string.message_offline_map_re_download_dialog,
            30.toString()
        )
        val dialog = CommonAlertDialogFragment.newInstance(
            "",
            msg,
            getString(R.string.cancel),
            getString(R.string.ok)
        )
        // The row position and the screen density at click time go to the presenter, which decides
        // whether to start the download.
        dialog.setOnNegativeButtonClickListener { _, _ ->
            presenter.startOfflineMapDownloadIfNeeded(
                position,
                resources.displayMetrics.density
            )
        }
        dialog.show(
            childFragmentManager,
            TAG_OFFLINE_MAP_DOWNLOAD_DIALOG
        )
    }

    override fun showOfflineMapReDownloadCancelDialog() {
        if (isDialogDisplayed(TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG)) {
            return
        }
        val msg = getString(R.string.title_offline_map_download_cancel_dialog)
        val continueDownloadLabel = getString(R.string.continue_download)
        val stopDownloadLabel = getString(R.string.stop_download)
        val dialog = CommonAlertDialogFragment.newInstance(
            "",
            msg,
            continueDownloadLabel,
            stopDownloadLabel
        )
        // Stopping sets the downloader to STATE_INACTIVE first and then removes the current
        // expired region from the list. The positive button re-checks the network instead.
        dialog.setOnNegativeButtonClickListener { _, _ ->
            OfflineMapDownloader.updateDownloadState(OfflineRegion.STATE_INACTIVE)
            deleteCurrentRegion()
        }
        dialog.setOnPositiveButtonClickListener { _, _ -> presenter.checkNetworkConnection() }
        dialog.show(
            childFragmentManager,
            TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG
        )
    }

    override fun showOfflineMapReDownloadDelayDialog() {
        if (isDialogDisplayed(TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG)) {
            return
        }
        val msg = getString(R.string.message_offline_map_download_delayed_dialog)
        val continueDownloadLabel = getString(R.string.item_continue)
        val stopDownloadLabel = getString(R.string.stop)
        val dialog = CommonAlertDialogFragment.newInstance(
            "",
            msg,
            continueDownloadLabel,
            stopDownloadLabel
        )
        // Same two actions as the cancel dialog: continue re-checks the network, and stop marks
        // the download inactive and deletes the current region.
        dialog.setOnPositiveButtonClickListener { _, _ -> presenter.checkNetworkConnection() }
        dialog.setOnNegativeButtonClickListener { _, _ ->
            OfflineMapDownloader.updateDownloadState(OfflineRegion.STATE_INACTIVE)
            deleteCurrentRegion()
        }
        dialog.show(
            childFragmentManager,
            TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG
        )
    }

    override fun showOfflineMapDownloadMaxDialog(downloadableDate: String) {
        // The date string from the presenter is formatted into the limit message. Unlike the
        // re-download dialogs, there is no duplicate check here.
        val msg = getString(R.string.message_reached_map_download_limit).formatForTextTable(
            downloadableDate
        )
        CommonAlertDialogFragment.newInstance("", msg, getString(R.string.ok), "").show(
            childFragmentManager,
            TAG_OFFLINE_MAP_DOWNLOAD_MAX_DIALOG
        )
    }

    override fun showOfflineMapDownloadMemoryLimitDialog() {
        val msg = getString(R.string.message_offline_map_download_memory_limit_dialog)
        CommonAlertDialogFragment.newInstance("", msg, getString(R.string.ok), "").show(
            childFragmentManager,
            TAG_OFFLINE_MAP_DOWNLOAD_MEMORY_LIMIT
        )
    }

    override fun dismissOfflineMapDownloadDialogs() {
        // Returns early when the fragment is not resumed. It then closes each tagged dialog's
        // Dialog directly, and the safe cast skips tags with no fragment.
        if (!isResumed) {
            return
        }
        OFFLINE_MAP_DOWNLOAD_DIALOG_TAGS.forEach {
            (childFragmentManager.findFragmentByTag(it) as? DialogFragment)?.dialog?.dismiss()
        }
    }

    override fun showAndHideSuccessDialog() {
        // Skipped when not resumed or when a success dialog is already up.
        if (!isResumed || isDialogDisplayed("SuccessDialogFragment")) {
            return
        }
        val successDialog = SuccessDialogFragment.newInstance()
        successDialog.show(childFragmentManager, "SuccessDialogFragment")

        // Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread. If the fragment is no longer resumed after 1000 ms, the dialog is left open.
        Handler().postDelayed({
                                  if (isResumed) {
                                      successDialog.dismiss()
                                  }
                              }, HIDE_SUCCESS_DIALOG_DELAY_MILLISECONDS)
    }

    /**
     * Marks the label as pending and tries at once. If a dialog is open, the dialogDisplayCounter
     * setter retries each time the count changes.
     */
    override fun showTextOfflineMapReDownloadDelay() {
        needsDisplayDelayLabel = true
        showTextOfflineMapReDownloadDelayIfNeeded()
    }

    /**
     * Example: the presenter asks for the label while the cancel dialog is open, so the count is 1
     * and this returns with the flag still set. Closing the dialog pauses it, the count drops to
     * 0, the setter calls this again, and the label proceeds.
     */
    private fun showTextOfflineMapReDownloadDelayIfNeeded() {
        if (!needsDisplayDelayLabel || dialogDisplayCounter != 0) {
            // Don't display it yet.
            return
        }

        // we are displaying it now.
        needsDisplayDelayLabel = false

        // The delayed state is checked again because it may have changed while the label waited.
        // The flag is already cleared, so a label dropped here is not retried.
        if (!presenter.isDownloadStateDelayed() || view == null) {
            return
        }
        // if deleting data dialog popped up while waiting for alert dialogs, dismiss it before showing text label
        if (isDialogDisplayed(TAG_OFFLINE_MAP_DELETE_DIALOG)) {
            (childFragmentManager.findFragmentByTag(TAG_OFFLINE_MAP_DELETE_DIALOG) as? DialogFragment)?.dialog?.dismiss()
        }

        // Posted to the UI thread because the presenter may call in from another thread.
        activity?.runOnUiThread {
            val text =
                requireView().findViewById<TextView>(R.id.text_offline_map_re_download_delayed)
            text.animationFromAboveAndDismiss(HIDE_TEXT_OFFLINE_MAP_DOWNLOAD_DELAY_MILLISECOND)
        }
    }

    override fun showOfflineMapDownloadErrorDialog() {
        // Error dialog only while resumed, and only one at a time.
        if (!isResumed || isDialogDisplayed(TAG_OFFLINE_MAP_DOWNLOAD_ERROR_DIALOG)) {
            return
        }
        val msg = getString(R.string.message_offline_map_download_error_dialog)
        val dialog = CommonAlertDialogFragment.newInstance("", msg, getString(R.string.ok), "")
        dialog.show(childFragmentManager, TAG_OFFLINE_MAP_DOWNLOAD_ERROR_DIALOG)
    }

    override fun showOfflineMapReDownloadAlertDialog() {
        // No duplicate check; its tag is in the list that dismissOfflineMapDownloadDialogs closes.
        val msg = getString(R.string.message_cannot_download_map_at_the_same_time_dialog)
        val dialog = CommonAlertDialogFragment.newInstance("", msg, getString(R.string.close), "")
        dialog.show(childFragmentManager, TAG_OFFLINE_MAP_DOWNLOAD_ALERT)
    }

    override fun deleteCurrentRegion() {
        // The downloader's current expired metadata is looked up in the presenter's list. An index
        // of -1 means it is not listed, so nothing is deleted.
        val removeIndex = presenter.expiredOfflineMapMetadataList.indexOf(OfflineMapDownloader.expiredOfflineMapMetadata)
        if (removeIndex == -1) {
            return
        }
        OfflineMapDownloader.deleteCurrentRegion()
        // The same index is used on the adapter's expiredItems, which relies on that list matching
        // the presenter's list index for index. Clearing the status makes the row redraw without
        // download progress.
        adapter?.expiredItems?.get(removeIndex)?.offlineMapDownloadStatus = null
        adapter?.notifyDataSetChanged()
    }
    /**
     * Checks for the Dialog, not just the fragment, so a tagged fragment whose Dialog is null
     * counts as not displayed.
     */
    private fun isDialogDisplayed(tag: String): Boolean {
        return (childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog != null
    }
}
