/*
 * Lists forward-geocoding place suggestions as rows showing each feature's place name, and passes
 * a tapped feature to the callback given at construction.
 */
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
     * Each assignment replaces the whole list; an empty list shows no rows.
     */
    var items: List<ForwardGeocodeResponse.Feature> = emptyList()
        set(value) {
            field = value
            // Redraws every row on each assignment, even when the new list equals the old one.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val binding = ItemPlaceSuggestCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // The cast holds because onCreateViewHolder only builds holders from
        // ItemPlaceSuggestCellBinding.
        val itemBinding = holder.binding as ItemPlaceSuggestCellBinding
        val item = items[position]
        itemBinding.textTitle.text = item.placeName
        // The item is read at bind time, not tap time, so the callback gets the place
        // this row shows.
        itemBinding.root.setOnSingleClickListener { onClickPlace.invoke(item) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The binding is stored as the general type, so onBindViewHolder must cast it back.
     */
    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
}
