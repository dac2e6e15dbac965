/*
 * Shows a one-screen tutorial picked by the TutorialType carried in the launching intent: an
 * optional image, an instruction string, a "not ask again" checkbox and an OK button. Checkbox and
 * button events go to a presenter. The presenter calls back through TutorialView to close the
 * screen.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityTutorialBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getLocaleConfiguration
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener

class TutorialActivity : AppCompatActivity(), TutorialView {

    companion object {

        const val EXTRA_TYPE = "TYPE"

        fun newIntent(context: Context, type: TutorialType): Intent {
            return Intent(context, TutorialActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
            }
        }
    }

    private lateinit var type: TutorialType
    private lateinit var binding: ActivityTutorialBinding

    /**
     * Lazy because the presenter needs type, which is only set in onCreate. Touching presenter
     * before type is read throws UninitializedPropertyAccessException.
     */
    private val presenter: TutorialPresenter by lazy {
        TutorialPresenter(this, type)
    }

    /**
     * Wraps the base context with the configuration from getLocaleConfiguration, so the string
     * resources below load in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.createConfigurationContext(getLocaleConfiguration(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws if the extra is absent, so start this activity through newIntent.
        type = intent.getSerializableExtra(EXTRA_TYPE) as TutorialType

        setUpViews()
        presenter.onCreate()
    }

    override fun updateImage(resource: Int) {
        binding.imageInstruction.setImageResource(resource)
    }

    override fun close() {
        finish()
        // The fade animation is applied after finish so that it replaces the default exit
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun setUpViews() {
        // A null imageResource hides the image view. For MAP, which has no image, only the text
        // shows.
        binding.imageInstruction.run { visibility = if (type.imageResource != null) View.VISIBLE else View.GONE }
        type.imageResource?.let { binding.imageInstruction.setImageResource(it) }
        binding.textInstruction.text = getString(type.textResource)

        binding.checkBoxNotAskAgain.setOnCheckedChangeListener { _, isChecked ->
            presenter.onCheckedChanged(isChecked)
        }
        binding.buttonOk.setOnSingleClickListener {
            presenter.close()
        }
    }
}
