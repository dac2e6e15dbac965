/*
 * Renders SensorSettingViewItem rows in a RecyclerView using four cell layouts, and passes user
 * actions to the constructor callbacks. getItemViewType gives each item's type ordinal to
 * onCreateViewHolder, which inflates the matching binding. onBindViewHolder then fills the cell by
 * checking that binding's class. Typed text goes to onEditedSensorNameCell, the keyboard Done
 * action to onEditCompleted, taps on the text cell to onClickTireCircumferenceCell and taps on the
 * navigation cell to onClickNavigationCell. Every cell layout must contain a view with id
 * view_divider, because binding looks it up for each row.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.sensorsetting

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemSensorSettingInputCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemSensorSettingNavigationCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemSensorSettingSectionTitleCellBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemSensorSettingTextCellBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.util.AlphanumericSymbolInputFilter
import com.fendavex.etuberidemobile.droid.phone.util.InputLengthFilter

class SensorSettingListAdapter(
    val context: Context,
    private val onEditedSensorNameCell: (String) -> Unit,
    private val onClickTireCircumferenceCell: () -> Unit,
    private val onEditCompleted: () -> Unit,
    private val onClickNavigationCell: () -> Unit
) : RecyclerView.Adapter<SensorSettingListAdapter.BindingHolder>() {

    /**
     * Assigning a new list redraws every row through notifyDataSetChanged, with no diffing between
     * the old and new lists.
     */
    var items: List<SensorSettingViewItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Holds the binding as the base ViewBinding type, and onBindViewHolder gets the concrete cell
     * binding back with is checks.
     */
    @Suppress("SameParameterValue")
    class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        /**
         * viewType is the ordinal that getItemViewType returned, so values()[viewType] maps back
         * to the same enum entry; for example, an INPUT item gives ordinal 1 and inflates the
         * input cell.
         */
        val binding: ViewBinding = when (SensorSettingViewType.values()[viewType]) {
            SensorSettingViewType.TITLE -> {
                ItemSensorSettingSectionTitleCellBinding.inflate(inflater, parent, false)
            }
            SensorSettingViewType.INPUT -> {
                ItemSensorSettingInputCellBinding.inflate(inflater, parent, false)
            }
            SensorSettingViewType.TEXT -> {
                ItemSensorSettingTextCellBinding.inflate(inflater, parent, false)
            }
            SensorSettingViewType.NAVIGATION -> {
                ItemSensorSettingNavigationCellBinding.inflate(inflater, parent, false)
            }
        }
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = items[position]
        val binding: ViewBinding = holder.binding
        // This branches on the binding class rather than on item.type, and the two agree because
        // the holder was inflated for this position's view type.
        when (binding) {
            is ItemSensorSettingSectionTitleCellBinding -> {
                // 表示値をbind
                if (item.titleStringID != null) {
                    binding.textTitle.setText(item.titleStringID)
                }
            }

            is ItemSensorSettingInputCellBinding -> {
                // 表示値をbind
                binding.editText.setText(item.value, TextView.BufferType.EDITABLE)

                // EditTextに入力された値に対してのlistenerを設定
                binding.editText.removeTextChangedListener(textChangeListener)
                // Removing the watcher first keeps exactly one registration of the shared watcher
                // when a cell is rebound. Because the text was already set above, a recycled cell
                // that still had the watcher attached reports the bound value through
                // onEditedSensorNameCell.
                binding.editText.addTextChangedListener(textChangeListener)

                // EditTextに入力可能文字とカウントの設定
                binding.editText.filters = arrayOf(
                    InputLengthFilter(
                        25,
                    ), AlphanumericSymbolInputFilter()
                )

                // Only IME_ACTION_DONE calls onEditCompleted, and every other editor action is
                // ignored here.
                binding.editText.setOnEditorActionListener { _, actionId, _ ->
                    when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> {
                            onEditCompleted()
                        }
                    }
                    // Returning false leaves the action unconsumed, so the system's default
                    // handling for it still runs.
                    false
                }

                // 入力項目の編集時のみデバイダーを長く表示
                binding.viewDivider.background = context.getDrawable(R.drawable.list_divider_long)
            }

            is ItemSensorSettingTextCellBinding -> {
                // 表示値をbind
                if (item.titleStringID != null && item.value != null && item.unitStringID != null) {
                    // The title and formatted value are written only when title, value and unit
                    // are all present. Otherwise the cell keeps the text it already had, which on
                    // a recycled view can belong to an earlier row.
                    binding.textTitle.text = context.getString(item.titleStringID)
                    binding.textValue.text =
                        context.getStringForTextTable(item.unitStringID, item.value)
                }

                // A tap anywhere on the text cell is sent as a circumference request, whatever
                // title the row shows.
                binding.root.setOnSingleClickListener {
                    onClickTireCircumferenceCell.invoke()
                }
            }

            is ItemSensorSettingNavigationCellBinding -> {
                // 表示値をbind
                if (item.titleStringID != null) {
                    binding.textTitle.text = context.getString(item.titleStringID)
                }

                // The callback receives no position, so every navigation row triggers the same
                // action.
                binding.root.setOnSingleClickListener {
                    onClickNavigationCell.invoke()
                }
            }
        }

        // セルの区切り線は最終セルは表示しない
        val cellDivider: View = binding.root.findViewById(R.id.view_divider)
        // Hides the divider on the last row only: with four items, position 3 gets GONE and
        // positions 0 to 2 stay VISIBLE. VISIBLE is set explicitly because a recycled view may
        // still be hidden from an earlier bind.
        cellDivider.visibility =
            if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    /**
     * The enum ordinal is the view type that onCreateViewHolder decodes.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    /**
     * One watcher instance serves every input cell and carries no position, so edits from any
     * input row reach onEditedSensorNameCell as that field's full current text.
     */
    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {}
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            onEditedSensorNameCell.invoke(s.toString())
        }
    }
}
