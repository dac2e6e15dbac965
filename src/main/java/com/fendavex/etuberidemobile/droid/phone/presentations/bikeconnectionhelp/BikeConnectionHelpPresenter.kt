/*
 * Turns help-screen events into view commands and builds the help page URL from the current app
 * language. Only the toolbar arrow moves through web history. Both back key and close end the
 * screen.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnectionhelp

import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class BikeConnectionHelpPresenter(
    private val view: BikeConnectionHelpView
) {

    fun onCreate() {
        loadBikeConnectionHelpUrl()
    }

    private fun loadBikeConnectionHelpUrl() {
        val urlFormat = "https://support-manual.example/#/%s/iUM/7J50A/starting_etube/TOC_STARTING_ETUBE"
        val langCode = SettingsUtil.getLanguage().langCode
        // The language code fills the single %s placeholder in the format.
        val url = String.format(urlFormat, langCode)
        view.loadBikeConnectionHelpUrl(url)
    }

    fun onClickedBackKey() {
        view.goBackScreen()
    }

    fun onClickedToolbarBackButton() {
        view.goBackWebView()
    }

    /**
     * Example: false on the first page hides the arrow.
     */
    fun onPageFinished(canGoBackPage: Boolean) {
        view.updateToolbarBackButtonVisible(canGoBackPage)
    }

    fun onClickedCloseButton() {
        view.goBackScreen()
    }

}
