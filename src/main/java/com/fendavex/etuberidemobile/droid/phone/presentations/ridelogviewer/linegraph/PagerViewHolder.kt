package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewLineGraphBinding

/**
 * One page of the line graph pager.
 */
class PagerViewHolder(val binding: ViewLineGraphBinding) : RecyclerView.ViewHolder(binding.root)
