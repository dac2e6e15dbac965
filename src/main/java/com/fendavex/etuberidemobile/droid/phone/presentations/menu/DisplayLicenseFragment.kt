/*
 * Shows the open source license text: the fragment inflates its data-binding layout, attaches a
 * DisplayLicenseViewModel and sets the activity title once the activity exists.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentDisplayLicenseBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setTitle

/**
 * ライセンス表示フラグメント
 */
class DisplayLicenseFragment : Fragment() {

    companion object {
        /** タグ */
        val TAG = DisplayLicenseFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentDisplayLicenseBinding.inflate(inflater, container, false).apply {
            // Setting the lifecycle owner lets the layout observe the view model's LiveData and
            // refresh when the license text is posted.
            lifecycleOwner = this@DisplayLicenseFragment
            // The view model is scoped to this fragment, so the same instance and its loaded text
            // are reused when the view is recreated.
            vm = ViewModelProviders.of(this@DisplayLicenseFragment)
                .get(DisplayLicenseViewModel::class.java)
        }
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title comes from the DISP_LICENSE entry of FragmentTitle and is set only after the
        // activity has been created.
        requireActivity().setTitle(FragmentTitle.DISP_LICENSE)
    }
}
