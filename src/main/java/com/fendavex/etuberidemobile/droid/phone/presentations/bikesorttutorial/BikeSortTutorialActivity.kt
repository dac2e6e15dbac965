/*
 * Shows a one-screen tutorial whose OK button hands the state of a "next time" checkbox to the
 * presenter. The presenter records that state and then calls back into this activity, which closes
 * with a fade.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikesorttutorial

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityBikeSortTutorialBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getLocaleConfiguration
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener

class BikeSortTutorialActivity : AppCompatActivity(), BikeSortTutorialView {

    /**
     * Built on first use, with this activity passed as the view the presenter calls back.
     */
    private val presenter by lazy { BikeSortTutorialPresenter(this) }

    override fun attachBaseContext(newBase: Context) {
        // Every context this activity uses is rebuilt from the configuration
        // getLocaleConfiguration returns, so resources resolve for that locale before onCreate
        // inflates the layout.
        super.attachBaseContext(newBase.createConfigurationContext(getLocaleConfiguration(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityBikeSortTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpLayout(binding)
    }

    override fun finishBikeSortTutorial() {
        finish()
        // Runs right after finish so that the closing transition fades instead of using the
        // default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun setUpLayout(binding: ActivityBikeSortTutorialBinding) {
        binding.buttonOk.setOnSingleClickListener {
            // The checkbox is read at click time, so the value sent is whatever it shows when OK
            // is pressed.
            presenter.onOkButtonClicked(binding.checkboxNextTime.isChecked)
        }
    }
}
