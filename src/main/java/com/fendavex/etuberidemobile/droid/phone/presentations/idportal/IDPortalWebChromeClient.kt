/*
 * Routes the ID portal page's file input and its JavaScript alert and confirm dialogs to the
 * hosting IDPortalFragment. A file chooser request is wrapped with its callback in
 * WebViewInputParams and handed to the fragment's presenter, whose answer goes back to the
 * WebView. Each alert or confirm opens a WebDialogFragment whose buttons settle the pending
 * JsResult, and the fragment keeps that dialog.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

import android.net.Uri
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Hands the ID portal page's file input to the presenter and shows its JavaScript alerts and
 * confirms as WebDialogFragment.
 */
class IDPortalWebChromeClient(private val fragment: IDPortalFragment) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // The presenter's boolean is returned as is; true tells the WebView that filePathCallback
        // will be answered later.
        return fragment.presenter.onInputSelected(WebViewInputParams(filePathCallback, fileChooserParams))
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        showWebDialog(message.orEmpty(), WebDialogFragment.DialogType.ALERT, result)
        // Returning true means the app shows the dialog itself, and the page waits until the
        // JsResult is confirmed or cancelled.
        return true
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        showWebDialog(message.orEmpty(), WebDialogFragment.DialogType.CONFIRM, result)
        return true
    }

    private fun showWebDialog(message: String, dialogType: WebDialogFragment.DialogType, jsResult: JsResult) {
        val dialog = WebDialogFragment.createInstance(message, dialogType, jsResult).apply {
            // For a confirm, the positive button makes the page's confirm() return true and the
            // negative button makes it return false.
            onPositiveButtonClickListener = { jsResult.confirm() }
            onNegativeButtonClickListener = { jsResult.cancel() }
        }
        // Kept by the fragment, which cancels and dismisses it on pause.
        fragment.webDialogFragment = dialog
        dialog.show(fragment.childFragmentManager, IDPortalFragment.TAG_JS_ALERT)
    }
}
