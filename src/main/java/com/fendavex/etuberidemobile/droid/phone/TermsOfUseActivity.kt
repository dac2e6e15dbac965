/*
 * Shows the terms-of-use screen, where the next button is enabled only while the agreement
 * checkbox is ticked, and the box can only be ticked while a network connection is present.
 * Ticking it while offline shows an error dialog and clears the tick again. The next button passes
 * control to the presenter, which saves the agreement in settings and then calls goToNextScreen to
 * choose the following activity. The toolbar's navigation button returns to
 * FirstTimeStartActivity. The link button swaps a policy-detail fragment into frame_policy.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.util.FullscreenUtil

class TermsOfUseActivity : BaseActivity(), TermsView {

    private val presenter by lazy { TermsOfUsePresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_terms_of_use)

        FullscreenUtil.fitFullscreenLayout(findViewById<ConstraintLayout>(R.id.root))

        // INVISIBLE keeps the toolbar's space in the layout, so the content below does not shift
        // when the extra is true.
        findViewById<Toolbar>(R.id.toolbar).visibility =
            if (intent.getBooleanExtra(KEY_IS_GONE_TOOLBAR, false)) View.INVISIBLE else View.VISIBLE
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            val bundle = ActivityOptions.makeCustomAnimation(
                this,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
            // Returns with the update-country dialog flag off and a fade transition; finish
            // removes this screen so back does not return to it.
            startActivity(Intent(this, FirstTimeStartActivity::class.java).putExtra("is_show_update_country_dialog", false), bundle)

            finish()
        }

        findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
            // A missing service, a null active network or a network that is not connected all
            // count as offline.
            val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // The network check runs only when the click leaves the box ticked; unticking always
            // takes the else branch and disables next.
            if (findViewById<CheckBox>(R.id.checkBox).isChecked
                    && (connectivityManager == null || connectivityManager.activeNetworkInfo?.isConnected != true)) {
                CommonAlertDialogFragment.newInstance("",
                    baseContext.getString(R.string.title_network_connect_error_dialog),
                    baseContext.getString(R.string.ok), ""
                ).show(supportFragmentManager, TAG_NETWORK_ERROR_DIALOG)
                // The tick is reverted, and button_next keeps its previous, unchanged state.
                findViewById<CheckBox>(R.id.checkBox).isChecked = false
            } else {
                findViewById<Button>(R.id.button_next).isEnabled = findViewById<CheckBox>(R.id.checkBox).isChecked
            }
        }
        findViewById<Button>(R.id.button_next).setOnSingleClickListener {
            presenter.onNextButtonClicked()
        }
        findViewById<Button>(R.id.button_link).setOnSingleClickListener {
            // addToBackStack means back pops the detail fragment and leaves this activity open.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frame_policy, TermsOfPolicyDetailFragment())
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * true opens V200MainActivity and false opens OperationPrecautionsActivity; finishing stops
     * back from returning to the terms.
     */
    override fun goToNextScreen(isGoToMain: Boolean) {
        startActivity(
            if (isGoToMain) Intent(this, V200MainActivity::class.java)
            else Intent(this, OperationPrecautionsActivity::class.java),
            ActivityOptions.makeCustomAnimation(
                this,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
        )

        finish()
    }

    companion object {
        private const val TAG_NETWORK_ERROR_DIALOG = "network_error_dialog"

        const val KEY_IS_GONE_TOOLBAR = "is_gone_toolbar"
    }
}
