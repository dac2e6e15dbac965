package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemPlaceSuggestCellBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeResponse

class MapListAdapter(
    private val onClickPlace: (ForwardGeocodeResponse.Feature) -> Unit
) :
    RecyclerView.Adapter<MapListAdapter.BindingHolder>() {


    /**
     * Every assignment redraws the whole list, with no per-item change tracking.
     */
    var items: List<ForwardGeocodeResponse.Feature> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val binding = ItemPlaceSuggestCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // The cast holds because onCreateViewHolder always inflates ItemPlaceSuggestCellBinding.
        val itemBinding = holder.binding as ItemPlaceSuggestCellBinding
        itemBinding.textTitle.text = items[position].placeName
        // items[position] is read at tap time, not bind time, so the callback gets whatever that
        // index holds in the list current then.
        itemBinding.root.setOnSingleClickListener { onClickPlace.invoke(items[position]) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
}
