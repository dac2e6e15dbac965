/*
 * Shows a ride log as a RecyclerView list with four kinds of row: ride entries, a loading row, an
 * empty-list message and a not-logged-in prompt. Each item's type ordinal is used as the view
 * type, so `onCreateViewHolder` can turn it back into the enum and inflate the matching binding.
 * `onBindViewHolder` then casts the binding back to that same type. Callers replace `items` and
 * set `isVisibleLoading` directly, and those changes show only once rows are rebound. Ride rows
 * and taps on the login link both report back through the `onClickViewItem` callback.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.gigya.android.sdk.utils.UiUtils
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemEmptyRideLogMessageCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemLoadingCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemNotLoggedInCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemRideLogCellBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.addHyperLink
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.ImageRequestListener
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class RideLogListAdapter(
    private val context: Context,
    private val onClickViewItem: (RideLogViewItem) -> Unit
) :
    RecyclerView.Adapter<RideLogListAdapter.BindingHolder>() {
    /**
     * Holds any row binding. Callers must cast it to the binding type that matches the item's
     * type.
     */
    class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Reads the layout's own bottom margin once, when the holder is created. A recycled holder
         * that was the last row can then get its normal margin back.
         */
        val defaultBottomMargin: Int =
            (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    }

    /**
     * Positions in this list are adapter positions, so the list and the adapter's notifications
     * must change together.
     */
    var items: MutableList<RideLogViewItem> = ArrayList()
    /**
     * Read only when a LOADING row is bound, so a change needs that row to be rebound.
     */
    var isVisibleLoading = false

    companion object {
        /**
         * Extra bottom space, in dp, under the final row, keeping it clear of anything laid over
         * the list's bottom edge.
         */
        private const val LAST_ITEM_BOTTOM_MARGIN_DP = 58f
    }

    /**
     * Converts the dp constant to pixels for the current display and truncates the result. For
     * example, at density 2.0 this gives 116 px.
     */
    private fun getLastItemBottomMargin(): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            LAST_ITEM_BOTTOM_MARGIN_DP,
            context.resources.displayMetrics
        )
        return px.toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        // `viewType` is the ordinal returned by `getItemViewType`, so `values()[viewType]` gets
        // the same enum back.
        val binding: ViewBinding = when (RideLogViewType.values()[viewType]) {
            RideLogViewType.LOG -> {
                ItemRideLogCellBinding.inflate(inflater, parent, false)
            }
            RideLogViewType.LOADING -> {
                ItemLoadingCellBinding.inflate(inflater, parent, false)
            }
            RideLogViewType.EMPTY_MESSAGE -> {
                ItemEmptyRideLogMessageCellBinding.inflate(inflater, parent, false)
            }
            RideLogViewType.NOT_LOGGED_IN -> {
                ItemNotLoggedInCellBinding.inflate(inflater, parent, false)
            }
        }
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            RideLogViewType.LOG -> {
                val binding = (holder.binding as ItemRideLogCellBinding)
                // Ride rows get 10dp rounded corners. Other rows get a radius of 0, which also
                // clears a shape left from an earlier row.
                binding.constraint.setOutlineProvider(10f)

                // The map state sets the spinner and the no-route text first. The Glide request
                // below may then change them when it finishes.
                val mapImageState = item.getMapImageState()
                binding.progressImage.isVisible = mapImageState.isProgressVisible()
                binding.textNoRoute.isVisible = mapImageState.isNoRouteTextVisible()
                when (mapImageState) {
                    RideLogViewItem.MapImageState.NOT_LOADED,
                    RideLogViewItem.MapImageState.NO_IMAGE -> {
                        // No usable URL, so the state's own background drawable is shown instead
                        // of a map.
                        Glide.with(context)
                            .load(mapImageState.getBackgroundDrawable(context))
                            .into(binding.imageView)
                    }
                    RideLogViewItem.MapImageState.IMAGE_EXISTS -> {
                        // `fallback` is used when the URL is null and `error` when loading fails.
                        // The two listener lambdas hide the spinner and show the no-route text.
                        Glide.with(context)
                            .load(item.imageUrl)
                            .fallback(ColorDrawable(Color.TRANSPARENT))
                            .error(R.color.no_route_bg_color)
                            .listener(
                                ImageRequestListener(
                                    { binding.progressImage.isVisible = false },
                                    { binding.textNoRoute.isVisible = true }
                                )
                            )
                            .into(binding.imageView)
                    }
                    else -> {
                    }
                }
                binding.textDistance.text = item.getRideDistanceString()
                binding.textTitleDistance.text =
                    SettingsUtil.getUnit().distanceMeasure.getMeasureString(context)
                binding.textValue.text = item.getDateString()
                binding.textTime.text = item.getRideTimeString()
                binding.imageStrava.isVisible = item.isVisibleStrava
                // Icons are activated only in DISPLAY mode, so they look different during delete
                // mode.
                binding.imageStrava.isActivated = item.state.isDisplay()
                binding.imageScl.isVisible = item.isVisibleScl
                binding.imageScl.isActivated = item.state.isDisplay()
                // The listener holds the item bound at this moment, so a tap reports that item
                // until the row is rebound.
                binding.root.setOnSingleClickListener { onClickViewItem(item) }

                // `isInvisible` keeps the trash icon's space in DISPLAY mode, so the row layout
                // doesn't shift when delete mode starts.
                binding.imageTrash.isInvisible = !item.state.isDeleteMode()
                binding.imageTrash.isSelected = item.state.isSelected()
                binding.viewDetail.isActivated = item.state.isDisplay()
                binding.viewDetail.isSelected = item.state.isSelected()
            }
            RideLogViewType.LOADING -> {
                val binding = holder.binding as ItemLoadingCellBinding
                binding.constraint.setOutlineProvider(0f)
                binding.connectionProgress.isVisible = isVisibleLoading
            }
            RideLogViewType.EMPTY_MESSAGE -> {
                val binding = holder.binding as ItemEmptyRideLogMessageCellBinding
                binding.constraint.setOutlineProvider(0f)
            }
            RideLogViewType.NOT_LOGGED_IN -> {
                val binding = holder.binding as ItemNotLoggedInCellBinding
                // The same string is put into the sentence and then passed to `addHyperLink`,
                // which makes that text tappable.
                val fendavexId = context.getString(R.string.fendavex_id)
                binding.constraint.setOutlineProvider(0f)
                binding.textGuide.text =
                    context.getStringForTextTable(R.string.item_ride_log_list_not_logged_in, fendavexId)
                binding.textGuide.addHyperLink(
                    fendavexId,
                    context.getColor(R.color.white_alpha_50)
                ) {
                    // Tapping the link passes the NOT_LOGGED_IN item itself to the shared
                    // callback.
                    onClickViewItem(item)
                }
            }
        }

        // Holders are reused, so each LOG or LOADING bind sets its margin again. Otherwise an old
        // last-row margin would stay on a middle row. With 5 items, only position 4 gets 58dp.
        when (item.type) {
            RideLogViewType.LOG, RideLogViewType.LOADING -> {
                val isLastItem = position == items.lastIndex
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin =
                    if (isLastItem) getLastItemBottomMargin() else holder.defaultBottomMargin
                holder.itemView.layoutParams = params
            }
            else -> {
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns -1 when the item isn't in the list.
     */
    fun indexOf(item: RideLogViewItem): Int {
        return items.indexOf(item)
    }

    /**
     * `clipToOutline` makes the child views get clipped to the rounded outline, not just its
     * shadow.
     */
    private fun ConstraintLayout.setOutlineProvider(radiusDp: Float) {
        this.outlineProvider = RideLogViewItemOutlineProvider(this.context, radiusDp)
        this.clipToOutline = true
    }

    class RideLogViewItemOutlineProvider(private val context: Context, private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Uses the view's current size on each call, so the rounded shape follows layout
            // changes. The radius is converted from dp to pixels each time.
            outline.setRoundRect(0, 0, view.width, view.height, UiUtils.dpToPixel(radius, context))
        }
    }
}
