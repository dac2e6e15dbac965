/*
 * Shows a help page in a WebView and leaves every navigation decision to the presenter. It sends
 * UI events to the presenter (system back, toolbar arrow, close menu item, page finished), and the
 * presenter replies through the BikeConnectionHelpView methods. The toolbar arrow moves back
 * through the web history and is visible only while that history has an earlier page. System back
 * and the close item finish the whole activity.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnectionhelp

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentBikeConnectionHelpBinding

class BikeConnectionHelpFragment: Fragment(), BikeConnectionHelpView {

    private lateinit var binding: FragmentBikeConnectionHelpBinding

    /**
     * Created on first use with this fragment as its view, which is first needed by the back
     * callback or onViewCreated.
     */
    private val presenter by lazy { BikeConnectionHelpPresenter(this) }

    /**
     * Null when the fragment is detached or hosted elsewhere, and then the toolbar calls below do
     * nothing.
     */
    private val bikeConnectionHelpActivity: BikeConnectionHelpActivity?
        get() = activity as? BikeConnectionHelpActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentBikeConnectionHelpBinding.inflate(inflater, container, false)

        setUpBackKey()
        setUpToolbar()
        setUpWebView()

        return binding.root
    }

    private fun setUpBackKey() {
        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed. While it is active, system back goes to the presenter instead of the default
        // handling.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onClickedBackKey()
        }
    }

    private fun setUpToolbar() {
        setHasOptionsMenu(true)
        requireActivity().title = ""
        // The arrow stays hidden until a finished page reports that there is history to go back
        // to.
        updateToolbarBackButtonVisible(false)
        bikeConnectionHelpActivity?.getToolbar()?.setNavigationOnClickListener {
            presenter.onClickedToolbarBackButton()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Checked after every load, so the arrow follows the history. On the first page
                // canGoBack is false and the arrow is hidden. After a link is followed it is true
                // and the arrow shows.
                presenter.onPageFinished(binding.webView.canGoBack())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URL load starts here, after onCreateView, so the binding and WebView exist.
        presenter.onCreate()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_bike_connection_help, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.item_close -> {
                presenter.onClickedCloseButton()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards the fragment lifecycle so the WebView resumes and pauses along with the screen.
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun updateToolbarBackButtonVisible(isVisible: Boolean) {
        // The up arrow is the toolbar's navigation icon, whose clicks were wired in setUpToolbar.
        bikeConnectionHelpActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(isVisible)
    }

    override fun goBackWebView() {
        binding.webView.goBack()
    }

    override fun goBackScreen() {
        requireActivity().finish()
    }

    override fun loadBikeConnectionHelpUrl(url: String) {
        binding.webView.loadUrl(url)
    }
}
