/*
 * Shows bike registration rows and a hint button in a RecyclerView. Each item's type ordinal
 * becomes the view type, which onCreateViewHolder maps back to the enum to pick a layout binding.
 * onBindViewHolder then fills the row according to the binding class the holder carries. Assigning
 * items redraws the whole list, and the hint row reads items.size, so its look depends on the
 * current list. Taps on unregistered bike rows and on the hint button are passed to onClickItem.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeregister

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemBikeRegisterBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemHintButtonCellBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener

class BikeRegisterAdapter(
    private val context: Context,
    private val onClickItem: (BikeRegisterItem) -> Unit,
) : RecyclerView.Adapter<BikeRegisterAdapter.BindingHolder>() {

    /**
     * Every assignment replaces the list and triggers a full rebind of all rows, with no per-item
     * diff.
     */
    var items: List<BikeRegisterItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the ordinal returned by getItemViewType, so values()[viewType] recovers the
        // enum; MY_BIKE and WIRELESS_UNIT share one layout.
        val binding: ViewBinding = when (BikeRegisterViewType.values()[viewType]) {
            BikeRegisterViewType.MY_BIKE,
            BikeRegisterViewType.WIRELESS_UNIT -> ItemBikeRegisterBinding.inflate(inflater, parent, false)
            BikeRegisterViewType.HINT -> ItemHintButtonCellBinding.inflate(inflater, parent, false)
        }
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = items[position]
        // Rows are told apart by binding class rather than item type, so both bike types go
        // through setItemBikeRegister.
        when (val binding = holder.binding) {
            is ItemBikeRegisterBinding -> setItemBikeRegister(binding, item)
            is ItemHintButtonCellBinding -> setItemHintButton(binding, item)
        }
    }

    private fun setItemBikeRegister(binding: ItemBikeRegisterBinding, item: BikeRegisterItem) {
        val serialNoSuffix = item.serialNoSuffix
        val centerTitle = item.shouldShowCenterTitle
        val isRegistered = item.isBikeRegistered

        // A centred title hides the left title and the unit id; otherwise the id text is filled
        // only when a serial suffix exists.
        if (centerTitle) {
            binding.textCenterTitle.setText(item.title)
        } else {
            binding.textTitle.setText(item.title)
            if (serialNoSuffix != null) {
                binding.textWirelessUnitId.text = context.getStringForTextTable(R.string.item_id_xxx, serialNoSuffix)
            }
        }

        binding.textTitle.isVisible = !centerTitle
        binding.textCenterTitle.isVisible = centerTitle
        binding.textWirelessUnitId.isVisible = !centerTitle
        binding.imageCheck.isVisible = isRegistered
        binding.imageBattery.isVisible = isRegistered

        val level = item.batteryLevel
        if (level != null) {
            binding.imageBattery.setImageLevel(level)
        }

        binding.textRegister.isVisible = !isRegistered
        // Registered rows still get a no-op listener, so a recycled view drops the click handler
        // from an item it showed before.
        if (isRegistered) {
            binding.root.setOnSingleClickListener { /* nop */ }
        } else {
            binding.root.setOnSingleClickListener { onClickItem(item) }
        }
    }

    private fun setItemHintButton(binding: ItemHintButtonCellBinding, item: BikeRegisterItem) {
        // The blank space and divider are only shown when the hint is the sole item
        val blank = items.size == 1
        binding.viewBlank.isVisible = blank
        binding.viewDivider.isVisible = blank
        binding.buttonHint.setOnSingleClickListener(1000) { onClickItem(item) }
    }

    /**
     * Must stay in step with the ordinal lookup in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun getItemCount(): Int = items.size

    class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
