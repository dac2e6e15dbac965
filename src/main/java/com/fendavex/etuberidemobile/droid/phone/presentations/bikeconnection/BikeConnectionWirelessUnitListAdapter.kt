/*
 * A RecyclerView adapter that draws one card per BikeConnectionViewItem, showing an image, a
 * title, a pairing state and a last-connection line. Assigning `items` swaps the whole list and
 * rebinds every row. Each bind first clears the recycled cell's image. It then picks one image
 * source in a fixed order of precedence and fills the text fields. Taps on a card report its
 * current adapter position to the caller. Taps on the image reach the caller only for MY_BIKE
 * items.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemV200BikeCellBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.ImageRequestListener
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

internal class BikeConnectionWirelessUnitListAdapter(
    private val onMyBikeImageTapped: () -> Unit,
    private val onBikeItemTapped: (Int) -> Unit
) : RecyclerView.Adapter<BikeConnectionWirelessUnitListAdapter.ViewHolder>() {

    /**
     * Only assigning a new list triggers notifyDataSetChanged. Adding to or removing from the
     * existing list in place does not notify, so the rows would go stale.
     */
    var items = mutableListOf<BikeConnectionViewItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val radius = 40
    /**
     * Center-crops the image and rounds only its two left corners by 40 px. Disk and memory
     * caching are both turned off, so every bind fetches the image again.
     */
    private val bikeImageTransform = RequestOptions.bitmapTransform(
        MultiTransformation(
            CenterCrop(), RoundedCornersTransformation(
                radius, 0, RoundedCornersTransformation.CornerType.TOP_LEFT
            ), RoundedCornersTransformation(
                radius, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT
            )
        )
    )
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = ItemV200BikeCellBinding.inflate(inflater, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads holder.adapterPosition rather than the `position` argument, and indexes `items`
        // with it directly.
        val item = items[holder.adapterPosition]
        val binding = holder.binding

        val context = holder.binding.root.context

        // The listener is set again on every bind and captures this bind's item. A recycled cell
        // therefore checks the type of the item it currently shows.
        binding.imageWirelessUnit.setOnSingleClickListener {
            if (item.type == BikeConnectionViewType.MY_BIKE) {
                onMyBikeImageTapped()
            }
        }
        binding.backgroundWirelessUnit.setOnSingleClickListener {
            // The position is read when the tap happens, not when the row is bound, so the index
            // follows moves made since binding.
            onBikeItemTapped(holder.adapterPosition)
        }

        // Cancels any Glide request still pending for this recycled view and blanks its drawable.
        // Without this, an earlier item's image could finish loading into the wrong row. The
        // spinner starts hidden and is shown again only by the branches below.
        Glide.with(binding.imageWirelessUnit).clear(binding.imageWirelessUnit)
        binding.imageWirelessUnit.setImageDrawable(null)
        binding.progressBar.visibility = View.GONE

        val unitImageResId = item.unitImageResId
        val thumbnailUrl = item.thumbnailUrl

        // The first matching case wins: a loading flag, then a thumbnail URL, then a MY_BIKE
        // placeholder, then the unit's drawable. For example, an item with myBike set, no
        // thumbnail and a unitImageResId shows the no-image drawable, not the unit drawable. If no
        // case matches, the image stays blank.
        if (item.isBikeImageLoading) {
            binding.progressBar.visibility = View.VISIBLE
        } else if (thumbnailUrl != null) {
            binding.progressBar.visibility = View.VISIBLE
            // Sizes the request to the image view's current width and height. A failed load shows
            // the no-image drawable.
            Glide.with(binding.imageWirelessUnit)
                .load(thumbnailUrl)
                .apply(bikeImageTransform)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(binding.imageWirelessUnit.width, binding.imageWirelessUnit.height)
                .error(R.drawable.img_no_image_wireless_unit)
                .listener(
                    ImageRequestListener(
                        {
                            // Both callbacks given to ImageRequestListener hide the spinner, so it
                            // goes away whether the load succeeds or fails.
                            binding.progressBar.visibility = View.GONE
                        },
                        {
                            binding.progressBar.visibility = View.GONE
                        }
                    )
                )
                .into(binding.imageWirelessUnit)
        } else if (item.myBike != null) {
            binding.imageWirelessUnit.setImageResource(R.drawable.img_no_image_wireless_unit)
        } else if (unitImageResId != null) {
            binding.imageWirelessUnit.setImageResource(unitImageResId)
        }

        binding.textWirelessUnitName.text = item.title
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            binding.textWirelessUnitName,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        // Long names shrink in 1 dp steps from 22 dp down to a minimum of 6 dp to fit the view.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.textWirelessUnitName,
            6,
            22,
            1,
            TypedValue.COMPLEX_UNIT_DIP
        )

        binding.imagePairingState.setImageResource(item.pairingStateImageRes)
        binding.textPairingState.setText(item.pairingStateStringRes)

        binding.textLastConnection.setText(R.string.item_last_connection)
        // When totalDistance is present, it is formatted in the unit from SettingsUtil and joined
        // with the date through a format string. Otherwise the line shows the date alone.
        val text = item.run {
            totalDistance?.let {
                context.getStringForTextTable(
                    R.string.item_last_connect_date_and_total_distance,
                    lastConnectionDateString,
                    SettingsUtil.getUnit().getOdoString(context).formatForTextTable(it)
                )
            } ?: lastConnectionDateString
        }
        binding.textTimeDistance.text = text
    }

    /**
     * The view type is the enum's ordinal. onCreateViewHolder ignores it, so every type uses the
     * same layout.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun getItemCount(): Int = items.count()

    internal class ViewHolder(val binding: ItemV200BikeCellBinding) : RecyclerView.ViewHolder(binding.root)
}
