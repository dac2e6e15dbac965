/*
 * Shows the detailed terms page in a WebView. The URL comes from a string resource filled with the
 * current language's terms code. When the fragment is hosted by V200MainActivity, it hides its own
 * toolbar and sets the activity title instead.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class TermsOfPolicyDetailFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_terms_of_policy_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireView throws if the view was not created, so this depends on onCreateView having
        // returned a layout.
        val webView: WebView =  requireView().findViewById<WebView>(R.id.web_terms_of_detail)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true

        // The resource string is a format whose argument is the terms language code from the saved
        // language setting.
        requireView().findViewById<WebView>(R.id.web_terms_of_detail).loadUrl(getString(R.string.terms_of_detail_url, SettingsUtil.getLanguage().getTermsLanguageCode()))


        if (requireActivity() is V200MainActivity) {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            requireActivity().setTitle(R.string.pop_title_terms)
        }

        // The listener is attached even when the toolbar is hidden; its navigation button sends
        // back handling to the activity.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

    }

}
