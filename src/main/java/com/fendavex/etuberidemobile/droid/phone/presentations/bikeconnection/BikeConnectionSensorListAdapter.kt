/*
 * Feeds the sensor list of the bike connection screen. Each row is either a sensor or the trailing
 * "add" entry, and the item's type ordinal doubles as the RecyclerView view type. A left swipe on
 * a sensor row puts it into delete mode, which reveals a delete label and an overlay. A right
 * swipe or a tap on the overlay leaves delete mode again. Taps and delete requests are passed out
 * through the two constructor lambdas.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState

class BikeConnectionSensorListAdapter(
    private val onSensorItemTapped: (BikeConnectionViewItem) -> Unit,
    private val onTextDeleteClicked: (Int) -> Unit
) : RecyclerView.Adapter<BikeConnectionSensorListAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Assigning a new list is the only update path, and it rebinds every row at once.
     */
    var items = emptyList<BikeConnectionViewItem>()
        @SuppressLint("NotifyDataSetChanged") set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // This reverses getItemViewType. For example, SENSOR's ordinal comes back as SENSOR here,
        // and any other type throws.
        val type = BikeConnectionViewType.values()[viewType]

        val view = when (type) {
            BikeConnectionViewType.SENSOR -> inflater.inflate(R.layout.item_bike_connection_sensor, parent, false)
            BikeConnectionViewType.ADD_SENSOR -> inflater.inflate(R.layout.item_bike_connection_sensor_add, parent, false)
            else -> throw IllegalArgumentException()
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.view
        // These lookups are nullable-safe because the "add" layout may lack these views.
        val textDelete = view.findViewById<TextView>(R.id.text_delete)
        val viewHideTextDelete = view.findViewById<View>(R.id.view_hide_text_delete)
        val viewBackground = view.findViewById<View>(R.id.view_background)

        // Row taps are swallowed while the delete label is showing, so a tap cannot open the
        // sensor by accident.
        view.setOnSingleClickListener {
            if (item.isDeleteMode) {
                return@setOnSingleClickListener
            }
            onSensorItemTapped(item)
        }

        textDelete?.setOnSingleClickListener {
            // This passes the position the holder was bound with, not a position looked up at
            // click time.
            onTextDeleteClicked(position)
        }
        viewHideTextDelete?.setOnSingleClickListener {
            // The flag is written to the item itself, so rebinding the same item object restores
            // whatever mode it was left in.
            item.isDeleteMode = false
            textDelete?.isVisible = false
            viewHideTextDelete.visibility = View.GONE
            // The background uses the same rule as binding: it shows only for a connected sensor
            // that is not in delete mode.
            viewBackground?.isVisible = item.pairingState == V200BlePairingState.CONNECTED
        }
        // The overlay gets its own swipe listener, because it covers the row while in delete mode
        // and would otherwise receive the right swipe.
        viewHideTextDelete?.setOnTouchListener(object : OnSwipeTouchListener() {
            override fun onSwipeRight() {
                super.onSwipeRight()
                // disable delete mode when swipe right
                item.isDeleteMode = false
                textDelete?.isVisible = false
                viewHideTextDelete.visibility = View.GONE
                viewBackground?.isVisible = item.pairingState == V200BlePairingState.CONNECTED
            }
        })

        when (item.type) {
            BikeConnectionViewType.SENSOR -> {
                val textTitle = view.findViewById<TextView>(R.id.text_title)
                textTitle.text = item.title

                val imageConnectStatus = view.findViewById<ImageView>(R.id.image_connect_status)
                imageConnectStatus.setImageResource(item.pairingStateImageRes)

                // The final value comes from the assignment below, which also hides the background
                // in delete mode.
                viewBackground?.isVisible = item.pairingState == V200BlePairingState.CONNECTED
                textDelete?.isVisible = item.isDeleteMode
                viewHideTextDelete?.isVisible = item.isDeleteMode
                viewBackground?.isVisible = !item.isDeleteMode && item.pairingState == V200BlePairingState.CONNECTED

                // Only sensor rows get the swipe-left listener, so the "add" row can never enter
                // delete mode.
                view.setOnTouchListener(object : OnSwipeTouchListener() {
                    override fun onSwipeLeft() {
                        super.onSwipeLeft()
                        // enable delete mode when swipe left
                        item.isDeleteMode = true
                        textDelete?.isVisible = true
                        viewHideTextDelete?.isVisible = true
                        viewBackground?.isVisible = false
                    }
                })

                if (item.pairingState == V200BlePairingState.CONNECTED) {
                    val batteryView = view.findViewById<ImageView>(R.id.image_battery)
                    // INVISIBLE rather than GONE keeps the battery slot's space, so titles line up
                    // whether a level is known or not.
                    batteryView.visibility = if (item.sensorBatteryLevel != null) View.VISIBLE else View.INVISIBLE
                    item.sensorBatteryLevel?.batteryLevel?.let { level ->
                        val imageBattery = view.findViewById<ImageView>(R.id.image_battery)
                        // The level selects which state of the battery drawable is drawn.
                        imageBattery.setImageLevel(level)
                    }
                } else {
                    val batteryView = view.findViewById<ImageView>(R.id.image_battery)
                    batteryView.visibility = View.INVISIBLE
                }
            }

            // The "add" row binds only its fixed title; tapping it still reports the item through
            // onSensorItemTapped.
            BikeConnectionViewType.ADD_SENSOR -> {
                val textTitle = view.findViewById<TextView>(R.id.text_title)
                textTitle.setText(R.string.add)
            }

            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal is decoded back into the enum in onCreateViewHolder.
        return items[position].type.ordinal
    }

    override fun getItemCount(): Int {
        return items.count()
    }
}
