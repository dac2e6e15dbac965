/*
 * Shows the home tutorial screen and marks it as displayed in SettingsUtil when it is created. An
 * OK tap is passed, with the checkbox state, to a presenter. The presenter saves the hide choice
 * and then calls finishTutorial, which closes the screen with a fade.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.measurementtutorial

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityHomeTutorialBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getLocaleConfiguration
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class MeasurementTutorialActivity : AppCompatActivity(), MeasurementTutorialView {

    /**
     * The presenter is built lazily on first use, with this activity as its view.
     */
    private val presenter by lazy { MeasurementTutorialPresenter(this) }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.createConfigurationContext(getLocaleConfiguration(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityHomeTutorialBinding.inflate(layoutInflater)
        SettingsUtil.isHomeTutorialDisplayed = true

        setContentView(binding.root)

        setUpLayout(binding)
    }

    override fun finishTutorial() {
        finish()
        // This runs after finish so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun setUpLayout(binding: ActivityHomeTutorialBinding) {
        binding.buttonOk.setOnSingleClickListener {
            presenter.onOkButtonClicked(binding.checkboxNextTime.isChecked)
        }
    }
}
