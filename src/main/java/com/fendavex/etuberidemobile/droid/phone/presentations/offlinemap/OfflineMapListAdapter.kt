/*
 * Shows downloaded offline regions and expired offline-map entries together in one RecyclerView
 * list. Positions below items.size are regions, and the positions after them index into
 * expiredItems. Every row uses the same cell layout. Binding sets the expired label, the progress
 * indicator and the delayed button by row kind and download status, then fills in locality and
 * date from the row's metadata. Taps are passed to the constructor callbacks, and the re-download
 * callback receives the row's index within expiredItems.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.offlinemap

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemOfflineMapCellBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ExpiredOfflineMapMetadata
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadStatus
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapMetadata
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.text.DateFormat

class OfflineMapListAdapter(
    private val context: Context,
    private val onClickDeleteButton: (OfflineRegion) -> Unit,
    private val onClickDeleteExpiredMetadataButton: (ExpiredOfflineMapMetadata) -> Unit,
    private val onClickReDownloadOfflineMap: (expiredOfflineMapPosition: Int) -> Unit,
    private val onClickOfflineMapReDownloadCancel: () -> Unit,
    private val onClickDelayedOfflineMapReDownloadCancel: () -> Unit
): RecyclerView.Adapter<OfflineMapListAdapter.BindingHolder>() {

    /**
     * Any assignment, even of the same list, rebinds every row because there is no diffing.
     */
    var items: List<OfflineRegion> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Expired rows come after the regions, so their adapter positions shift whenever items changes
     * size.
     */
    var expiredItems: List<ExpiredOfflineMapMetadata> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * There is only one view type, so every row, region or expired, is inflated from the same
     * layout and must be fully reset on bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemOfflineMapCellBinding.inflate(layoutInflater, parent, false)
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // This cast holds because onCreateViewHolder only builds holders around
        // ItemOfflineMapCellBinding.
        val binding = holder.binding as ItemOfflineMapCellBinding

        // Expired entries are listed after the downloaded regions
        val offlineMapMetadata: OfflineMapMetadata = when (position < items.size) {
            true -> {
                val offlineMapRegion = items[position]
                val offlineMapMetadata = OfflineMapDownloader.convertMetadata(offlineMapRegion)
                binding.apply {
                    // Holders are recycled, so a view last bound to an expired row must have its
                    // label, progress and delayed button hidden and its row click cleared.
                    textExpired.visibility = View.INVISIBLE
                    progressOfflineMapReDownload.visibility = View.INVISIBLE
                    buttonOfflineMapReDownloadDelayed.visibility = View.INVISIBLE
                    root.setOnClickListener(null)

                    // The lambda captures this row's region, so the delete callback receives the
                    // region shown at bind time.
                    buttonDelete.setOnSingleClickListener { onClickDeleteButton(offlineMapRegion) }
                }
                offlineMapMetadata
            }
            false -> {
                val expiredOfflineMapMetadata = expiredItems[position - items.size]
                val offlineMapMetadata = expiredOfflineMapMetadata.metadata
                binding.apply {
                    textExpired.visibility = View.VISIBLE

                    buttonDelete.setOnSingleClickListener { onClickDeleteExpiredMetadataButton(expiredOfflineMapMetadata) }

                    // The status is read when the row is tapped. Null starts a re-download,
                    // passing the index into expiredItems. DOWNLOADING and
                    // EXPIRED_DOWNLOAD_DELAYED go to their cancel callbacks, and other statuses
                    // ignore the tap.
                    root.setOnSingleClickListener {
                        when (expiredOfflineMapMetadata.offlineMapDownloadStatus) {
                            null -> onClickReDownloadOfflineMap(position - items.size)
                            OfflineMapDownloadStatus.DOWNLOADING -> onClickOfflineMapReDownloadCancel()
                            OfflineMapDownloadStatus.EXPIRED_DOWNLOAD_DELAYED -> onClickDelayedOfflineMapReDownloadCancel()
                            else -> {}
                        }
                    }

                    // No status and DELAYED both show a plain expired row with no progress and no
                    // delayed button.
                    if (expiredOfflineMapMetadata.offlineMapDownloadStatus == null || expiredOfflineMapMetadata.offlineMapDownloadStatus == OfflineMapDownloadStatus.DELAYED) {
                        progressOfflineMapReDownload.visibility = View.INVISIBLE
                        buttonOfflineMapReDownloadDelayed.visibility = View.INVISIBLE
                    } else {
                        when (expiredOfflineMapMetadata.offlineMapDownloadStatus) {
                            OfflineMapDownloadStatus.DOWNLOADING -> {
                                binding.progressOfflineMapReDownload.visibility = View.VISIBLE
                                buttonOfflineMapReDownloadDelayed.visibility = View.INVISIBLE
                            }
                            // DOWNLOAD_ERROR and EXPIRED_DOWNLOAD_DELAYED show the same controls.
                            OfflineMapDownloadStatus.DOWNLOAD_ERROR -> {
                                binding.progressOfflineMapReDownload.visibility = View.INVISIBLE
                                buttonOfflineMapReDownloadDelayed.visibility = View.VISIBLE
                            }
                            OfflineMapDownloadStatus.EXPIRED_DOWNLOAD_DELAYED -> {
                                binding.progressOfflineMapReDownload.visibility = View.INVISIBLE
                                buttonOfflineMapReDownloadDelayed.visibility = View.VISIBLE
                            }
                            // COMPLETE also hides the expired label, overriding the VISIBLE set
                            // above for this row.
                            OfflineMapDownloadStatus.COMPLETE -> {
                                binding.progressOfflineMapReDownload.visibility = View.INVISIBLE
                                buttonOfflineMapReDownloadDelayed.visibility = View.INVISIBLE

                                binding.textExpired.visibility = View.INVISIBLE
                            }
                            else -> {}
                        }
                    }
                }
                offlineMapMetadata
            }
        }

        // This step and the date below apply to both row kinds, using whichever metadata the
        // branch returned.
        binding.textLocality.text = context.getString(R.string.around).formatForTextTable(offlineMapMetadata.locality)

        // The date uses the app's language setting for its locale instead of the device default,
        // in the FULL date style.
        binding.textDownloadDate.text = DateFormat.getDateInstance(DateFormat.FULL, SettingsUtil.getLanguage().locale).format(offlineMapMetadata.date)
    }

    override fun getItemCount(): Int {
        // The count is the two lists added together, so 3 regions and 2 expired entries give 5
        // rows.
        return items.size + expiredItems.size
    }

    /**
     * The binding is kept under its base type, which is why onBindViewHolder casts it back to the
     * cell binding.
     */
    class BindingHolder(
            val binding: ViewDataBinding
    ): RecyclerView.ViewHolder(binding.root)

}
