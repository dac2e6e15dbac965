/*
 * Shows the screen customize tutorial in a locale-adjusted context, with the toolbar's
 * show_screen_custom item disabled, and closes when OK is tapped. The checkbox value is handed to
 * SettingsUtil as the hidden setting, which the presenter checks before showing the tutorial.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.screnncustomizetutorial

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityScreenCustomizeTutorialBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getLocaleConfiguration
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class ScreenCustomizeTutorialActivity : AppCompatActivity() {
    private lateinit var binding: ActivityScreenCustomizeTutorialBinding
    override fun attachBaseContext(newBase: Context) {
        // The locale configuration must be applied before super.attachBaseContext so that
        // resources and layouts inflated later use it.
        val localeConfiguration = getLocaleConfiguration(newBase)
        val ctx = newBase.createConfigurationContext(localeConfiguration)
        super.attachBaseContext(ctx)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScreenCustomizeTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpToolbar()
        setUpOkButton()
    }

    private fun setUpToolbar() {
        binding.toolbarScreenCustomize.inflateMenu(R.menu.measurement_menu)
        val item = binding.toolbarScreenCustomize.menu.findItem(R.id.show_screen_custom)
        item.isEnabled = false
    }

    private fun setUpOkButton() {
        binding.buttonOk.setOnSingleClickListener {
            // Saves the checkbox state before finishing, so the choice is stored even though the
            // activity closes right after.
            SettingsUtil.setScreenCustomizeTutorialAsHidden(binding.checkboxNextTime.isChecked)
            finish()
            // Called after finish so that the fade replaces the default exit animation.
            overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }
    }
}
