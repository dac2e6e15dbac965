/*
 * Displays the questionnaire as header, choice and footer rows, each row's view type being the
 * ordinal of its item's Type. Choice checkboxes write their state into the item and report it
 * through onCheckedChange. The footer's comment field reports each edit through one shared
 * watcher, and its two buttons call the submit and close callbacks. Replacing items redraws every
 * row, while changing isSubmitButtonEnabled rebinds only the last position, where the footer is
 * expected.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemQuestionnaireChoiceBinding
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemQuestionnaireFooterBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.util.InputLengthFilter

class QuestionnaireAdapter(
    private val context: Context,
    private val onCheckedChange: (QuestionnaireChoiceItem) -> Unit,
    private val onChangeComment: (String) -> Unit,
    private val onSubmitButtonClicked: () -> Unit,
    private val onCloseButtonClicked: () -> Unit,
    private val commentMaxLength: Int
) : RecyclerView.Adapter<QuestionnaireAdapter.ViewHolder>() {

    var items: List<QuestionnaireItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var isSubmitButtonEnabled: Boolean = false
        set(value) {
            field = value
            // Only the last position is rebound, since the footer row is expected to sit at the
            // end of items.
            notifyItemChanged(items.lastIndex)
        }

    // One watcher for the comment field, so rebinding the footer does not add another one.
    private val commentWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null editable is reported as an empty comment.
            val inputText = editable?.toString() ?: ""
            onChangeComment(inputText)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() turns it back
        // into the enum constant.
        val itemType = QuestionnaireItem.Type.values()[viewType]
        val layoutId = when (itemType) {
            QuestionnaireItem.Type.HEADER -> R.layout.item_questionnaire_header
            QuestionnaireItem.Type.CHOICE -> R.layout.item_questionnaire_choice
            QuestionnaireItem.Type.FOOTER -> R.layout.item_questionnaire_footer
        }
        // Passing the parent with attachToRoot false supplies layout params while leaving
        // attachment to RecyclerView.
        val view =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        when (item.itemType) {
            QuestionnaireItem.Type.HEADER -> {
                // do nothing.
            }
            QuestionnaireItem.Type.CHOICE -> {
                // Assumes every CHOICE item is a QuestionnaireChoiceItem. Any other class fails
                // this cast.
                val choiceItem = item as QuestionnaireChoiceItem
                val ch = ItemQuestionnaireChoiceBinding.bind(holder.itemView).checkBox
                ch.text = context.getString(choiceItem.getStringResource())
                // Clearing the listener first stops a recycled checkbox from reporting the
                // previous item's listener when isChecked is restored during binding.
                ch.setOnCheckedChangeListener(null)
                ch.isChecked = choiceItem.isChecked
                ch.setOnCheckedChangeListener { _, isChecked ->
                    choiceItem.isChecked = isChecked
                    onCheckedChange(choiceItem)
                }
            }
            QuestionnaireItem.Type.FOOTER -> {
                val footer = ItemQuestionnaireFooterBinding.bind(holder.itemView)
                // Each bind replaces the filter array with a single length filter limited to
                // commentMaxLength.
                footer.editOther.filters =
                    arrayOf<InputFilter>(InputLengthFilter(commentMaxLength))
                // Removing before adding keeps exactly one registration of the shared watcher on
                // this field across rebinds.
                footer.editOther.removeTextChangedListener(commentWatcher)
                footer.editOther.addTextChangedListener(commentWatcher)
                footer.buttonSubmit.setOnSingleClickListener {
                    onSubmitButtonClicked()
                }
                // The button state comes from the field on every bind, so it only changes on
                // screen when the row is rebound.
                footer.buttonSubmit.isEnabled = isSubmitButtonEnabled
                footer.buttonClose.setOnSingleClickListener {
                    onCloseButtonClicked()
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].itemType.ordinal

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
