package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/**
 * The web page's file input: the chooser parameters it asked with, and the callback that must get
 * the chosen files (an empty array on cancel).
 */
class WebViewInputParams(
    val filePathCallback: ValueCallback<Array<Uri>>,
    val fileChooserParams: WebChromeClient.FileChooserParams
)
