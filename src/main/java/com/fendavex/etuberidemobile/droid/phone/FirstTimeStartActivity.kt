package com.fendavex.etuberidemobile.droid.phone

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityFirstTimeStartBinding
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart.LoginFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart.SelectCountryFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

/**
 * First start: the country is chosen first, then a login-capable country offers login, sign-up or
 * skip. Without login the user goes on through terms of use and operation precautions.
 */
class FirstTimeStartActivity : BaseActivity(),
    SelectCountryFragment.SelectCountryActionListener,
    LoginFragment.LoginActionListener {

    companion object {
        private const val KEY_IS_SHOW_UPDATE_COUNTRY_DIALOG = "is_show_update_country_dialog"
        private const val TAG_ADD_AVAILABLE_COUNTRY_DIALOG = "add_available_country_dialog"

        /**
         * Starts the first-time screens in a fresh task, so nothing from before (e.g. a logged-out
         * session) stays beneath them.
         */
        fun createGoToIntent(context: Context): Intent =
            Intent(context, FirstTimeStartActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    private lateinit var binding: ActivityFirstTimeStartBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirstTimeStartBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the FragmentManager restores the shown fragment itself.
        if (savedInstanceState == null) {
            val isShowUpdateCountryDialog =
                intent.getBooleanExtra(KEY_IS_SHOW_UPDATE_COUNTRY_DIALOG, false)
            supportFragmentManager.beginTransaction()
                .replace(binding.content.id, SelectCountryFragment.newInstance(isShowUpdateCountryDialog))
                .commit()
        }
    }

    // region SelectCountryActionListener

    override fun onSelectCountry(country: Country) {
        if (country.canLoginGigya) {
            showFragment(LoginFragment())
        } else {
            goToNextScreen()
        }
    }

    override fun showAddAvailableCountryDialog() {
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.message_add_available_country),
            getString(R.string.ok),
            ""
        ).show(supportFragmentManager, TAG_ADD_AVAILABLE_COUNTRY_DIALOG)
    }

    // endregion

    // region LoginActionListener

    override fun onNewRegistrationButtonClicked() {
        startActivity(IDPortalActivity.createIntent(this, IDPortalSiteType.REGISTER_PROFILE, false))
    }

    override fun onLoginButtonClicked() {
        startActivity(IDPortalActivity.createIntent(this, IDPortalSiteType.LOGIN, false))
    }

    override fun onLoginSkipButtonClicked() {
        goToNextScreen()
    }

    // endregion

    /**
     * Back from the login screen returns to the country selection.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(binding.content.id, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Terms of use until agreed, then operation precautions until hidden, then the main screen.
     */
    private fun goToNextScreen() {
        val nextClass = when {
            !SettingsUtil.getTermsOfUseAgree() -> TermsOfUseActivity::class.java
            !SettingsUtil.getOperatingPrecautionsHide() -> OperationPrecautionsActivity::class.java
            else -> V200MainActivity::class.java
        }
        startActivity(
            Intent(this, nextClass),
            ActivityOptions.makeCustomAnimation(
                this,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
        )
        finish()
    }
}
