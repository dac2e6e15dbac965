/*
 * Lets the user pick a continent and then a country from picker dialogs backed by
 * SelectCountryViewModel, and hands the saved country to the host activity through
 * SelectCountryActionListener. onCreate obtains the view model and reads the launch flag from
 * arguments, and onActivityCreated then wires buttons and observers, which both need the created
 * view. Each picker returns a chosen index to a view model update method, whose LiveData then
 * refreshes the button texts and enabled states. OK calls saveCountry, and the onSavedCountry
 * event forwards the result to the listener while progress-dialog events show and hide a shared
 * dialog.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.fendavex.etuberidemobile.droid.phone.Country
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.config.BuildType
import com.fendavex.etuberidemobile.droid.phone.config.currentBuildType
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeEvent
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeNotNull
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog.PickerDialogFragment

class SelectCountryFragment : Fragment() {
    /**
     * Implemented by the host activity; if the context does not implement it, the reference stays
     * null and every callback is skipped by the safe calls.
     */
    interface SelectCountryActionListener {
        fun onSelectCountry(country: Country)
        fun showAddAvailableCountryDialog()
    }

    companion object {
        private const val ARG_IS_SHOW_UPDATE_COUNTRY_DIALOG =
            "is_show_update_country_dialog"

        /**
         * The flag is kept in arguments so it survives recreation; onCreate throws when arguments
         * are absent, so instances must come from this factory.
         */
        fun newInstance(isShowUpdateCountryDialog: Boolean) =
            SelectCountryFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_SHOW_UPDATE_COUNTRY_DIALOG, isShowUpdateCountryDialog)
                }
            }
    }

    /**
     * Created on first use and then reused for every show and dismiss event.
     */
    private val progressDialogFragment: ProgressAnimationDialogFragment by lazy {
        ProgressAnimationDialogFragment.newInstance()
    }
    private var selectCountryActionListener: SelectCountryActionListener? = null

    private lateinit var selectCountryViewModel: SelectCountryViewModel
    private var isShowUpdateCountryDialog = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SelectCountryActionListener) {
            selectCountryActionListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model instance is returned after a
        // configuration change, while its onCreate still runs on each fragment creation.
        selectCountryViewModel = ViewModelProviders.of(this).get(SelectCountryViewModel::class.java)
        selectCountryViewModel.onCreate()
        // getBoolean yields false for a missing key, so the exception only fires when the
        // arguments Bundle itself is null.
        isShowUpdateCountryDialog = arguments?.getBoolean(ARG_IS_SHOW_UPDATE_COUNTRY_DIALOG)
            ?: throw IllegalArgumentException("Required value was null.")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_select_country, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Development builds only: appends a row of two shortcut buttons to the root view, which
        // must be a ViewGroup for the cast to work.
        if (currentBuildType == BuildType.DEVELOPMENT) {
            /** for test */
            LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                (view as ViewGroup).addView(this)

                Button(requireContext()).apply {
                    text = "日本"
                    setOnSingleClickListener {
                        // indexOf gives -1 when the name is absent from the current country list,
                        // for example when another continent is selected, and the guard then
                        // ignores the click.
                        selectCountryViewModel.getCountryNameList().indexOf("Japan").let {
                            if (it >= 0) selectCountryViewModel.updateCurrentCountry(it)
                        }
                    }
                }.let {
                    addView(it)
                }

                Button(requireContext()).apply {
                    text = "アメリカ"
                    setOnSingleClickListener {
                        selectCountryViewModel.getCountryNameList()
                            .indexOf("United States of America").let {
                                if (it >= 0) selectCountryViewModel.updateCurrentCountry(it)
                            }
                    }
                }.let {
                    addView(it)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpButton()
        setUpBinding()
        // Runs after the buttons and observers are wired, so the host's dialog opens over a ready
        // screen.
        if (isShowUpdateCountryDialog) {
            selectCountryActionListener?.showAddAvailableCountryDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        selectCountryViewModel.onResume()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from calling into a detached activity.
        selectCountryActionListener = null
    }

    private fun setUpButton() {
        requireView()
            .findViewById<Button>(R.id.button_selected_continent)
            .setOnSingleClickListener {
                // Opens the picker at the current continent position; the confirmed index goes to
                // updateCurrentContinent.
                showPickerDialog(
                    selectCountryViewModel.getCurrentContinentPosition(),
                    selectCountryViewModel.getContinentNameList().toTypedArray(),
                    selectCountryViewModel::updateCurrentContinent
                )
            }

        requireView()
            .findViewById<Button>(R.id.button_selected_country)
            .setOnSingleClickListener {
                showPickerDialog(
                    selectCountryViewModel.getCurrentCountryPosition(),
                    selectCountryViewModel.getCountryNameList().toTypedArray(),
                    selectCountryViewModel::updateCurrentCountry
                )
            }

        // The save result is not returned here; it arrives later through the onSavedCountry event.
        requireView().findViewById<Button>(R.id.button_ok).setOnSingleClickListener {
            selectCountryViewModel.saveCountry()
        }
    }

    private fun setUpBinding() {

        // Choosing a continent turns on the country button and activates the image.
        selectCountryViewModel.currentContinent.observeNotNull(this) { continent ->
            requireView()
                .findViewById<Button>(R.id.button_selected_continent)
                .apply { text = continent.continent }

            requireView()
                .findViewById<Button>(R.id.button_selected_country)
                .isEnabled = true

            requireView()
                .findViewById<ImageView>(R.id.image_select_country)
                .isActivated = true
        }

        // Plain observe is used because a null country matters: it clears the button text and
        // disables OK, so OK is enabled only while a country is set.
        selectCountryViewModel.currentCountry.observe(viewLifecycleOwner, Observer { country ->
            requireView()
                .findViewById<Button>(R.id.button_selected_country)
                .apply {
                    text = country?.country
                }
            requireView().findViewById<Button>(R.id.button_ok).isEnabled = country != null
        })

        selectCountryViewModel.dismissProgressAnimationDialogFragment.observeEvent(this) {
            // Only dismiss the progress dialog while the fragment is resumed
            if (!isResumed) return@observeEvent
            // The dialog is null until the fragment has been shown and built it, so dismiss runs
            // only for a dialog that is actually showing.
            val dialog = progressDialogFragment.dialog
            if (dialog != null && dialog.isShowing) {
                progressDialogFragment.dismiss()
            }
        }
        selectCountryViewModel.showProgressAnimationDialogFragment.observeEvent(this) {
            // Suppressed when launched with the update-country flag, so the progress dialog never
            // appears in that mode.
            if (isShowUpdateCountryDialog) return@observeEvent
            progressDialogFragment.show(
                childFragmentManager,
                ProgressAnimationDialogFragment::class.java.simpleName
            )
        }
        selectCountryViewModel.onSavedCountry.observeEvent(this) { country ->
            selectCountryActionListener?.onSelectCountry(country)
        }
    }

    /**
     * Serves continents and countries alike despite the parameter names; both starting and
     * original positions are the current index, and confirming an unchanged value still invokes
     * the callback.
     */
    private fun showPickerDialog(
        currentIndex: Int,
        countryNameList: Array<String>,
        onUpdateCurrentCountry: (index: Int) -> Unit
    ) {
        PickerDialogFragment.newInstance(
            title = "",
            pickerDialogItems = countryNameList,
            pickerDialogItemPosition = currentIndex,
            pickerDialogItemOriginalPosition = currentIndex,
            isDisableConfirmButtonIfValueNotChanged = false
        ).apply {
            // The callback receives the confirmed item index from the array passed in.
            onPositiveButtonCallBack = onUpdateCurrentCountry
        }.show(childFragmentManager, PickerDialogFragment::class.java.simpleName)
    }
}
