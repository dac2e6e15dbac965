/*
 * Shows the Strava linkage menu as a list with a different cell layout for each kind of row. Each
 * row's StravaLinkageViewType ordinal is its view type, which onCreateViewHolder turns back into
 * the enum to inflate the matching cell. onBindViewHolder then checks the cell's binding class,
 * fills it from the row item and sends taps and switch changes to the constructor callbacks.
 * Assigning items replaces the whole list and redraws every row.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu.stravalinkage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemAccountCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemButtonCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemRedTextCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemRightTextCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemStravaLinkageTitleCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemSwitchCellBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.addRipple
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener

/**
 * Account, upload, unlink and the clickable text row each report user actions through their own
 * callback, so the adapter keeps no state except the row list.
 */
class StravaLinkageListAdapter(
    val context: Context,
    private val onClickAccount: () -> Unit,
    private val onUploadSwitchToggled: (Boolean) -> Unit,
    private val onClickDisLink: () -> Unit,
    private val onClickItem: (StravaLinkageViewItem) -> Unit
) : RecyclerView.Adapter<StravaLinkageListAdapter.BindingHolder>() {

    var items: List<StravaLinkageViewItem> = listOf()
        set(value) {
            field = value
            // The whole list is treated as changed, so every visible row is bound again.
            notifyDataSetChanged()
        }

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        /**
         * Decodes the ordinal from getItemViewType; for example, UPLOAD has ordinal 4, values()[4]
         * is UPLOAD, and that inflates the switch cell.
         */
        val binding = when (StravaLinkageViewType.values()[viewType]) {
            StravaLinkageViewType.TITLE -> ItemStravaLinkageTitleCellBinding.inflate(inflater, parent, false)
            StravaLinkageViewType.FENDAVEX_CONNECT_LAB -> ItemRightTextCellBinding.inflate(inflater, parent, false)
            StravaLinkageViewType.ACCOUNT -> ItemButtonCellBinding.inflate(inflater, parent, false)
            StravaLinkageViewType.LINKED_ACCOUNT -> ItemAccountCellBinding.inflate(inflater, parent, false)
            StravaLinkageViewType.UPLOAD -> ItemSwitchCellBinding.inflate(inflater, parent, false)
            StravaLinkageViewType.DIS_LINK -> ItemRedTextCellBinding.inflate(inflater, parent, false)
        }

        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        // Each branch must reset every view it sets, because a recycled holder still shows the
        // last row it was bound to.
        when (binding) {
            is ItemStravaLinkageTitleCellBinding -> {
                item.titleStringID?.let {
                    binding.textTitle.setText(it)
                }
            }
            is ItemRightTextCellBinding -> {
                // Sets the text to null when there is no title so a recycled cell does not keep
                // the previous row's text.
                if (item.titleStringID == null) binding.titleText.text = null else binding.titleText.setText(item.titleStringID)

                binding.root.isClickable = item.isClickable
                if (item.isClickable) {
                    binding.root.addRipple()
                    binding.root.setOnSingleClickListener { onClickItem(item) }
                } else {
                    // Clears the ripple and the listener that a reused cell may have from an
                    // earlier clickable row.
                    binding.root.setBackgroundResource(android.R.color.transparent)
                    binding.root.setOnClickListener(null)
                }
            }
            is ItemButtonCellBinding -> {
                binding.buttonAction.setOnSingleClickListener { onClickAccount() }
            }
            is ItemAccountCellBinding -> {
                item.titleStringID?.let { binding.textTitle.setText(it) }
                binding.textValue.text = item.value
            }
            is ItemSwitchCellBinding -> {
                item.titleStringID?.let { binding.textTitle.setText(it) }

                // Tapping anywhere on the row flips the switch, and that triggers the
                // checked-change listener set below.
                binding.root.setOnSingleClickListener {
                    binding.switchAction.isChecked = !binding.switchAction.isChecked
                }
                // The listener is removed before the saved isUpload value is applied, so binding
                // does not report a toggle the user never made.
                binding.switchAction.setOnCheckedChangeListener(null)
                binding.switchAction.isChecked = item.isUpload
                // Attached only after the state is set, so only later changes reach
                // onUploadSwitchToggled.
                binding.switchAction.setOnCheckedChangeListener { compoundButton, state ->
                    onUploadSwitchToggled(state)
                }
            }
            is ItemRedTextCellBinding -> {
                item.titleStringID?.let { binding.textTitle.setText(it) }
                binding.textTitle.setOnSingleClickListener { onClickDisLink() }
                binding.viewDivider.visibility = View.GONE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal is decoded again in onCreateViewHolder, so both methods depend on the same
        // enum order.
        return items[position].type.ordinal
    }

    override fun getItemCount(): Int = items.size

}
