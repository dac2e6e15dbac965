// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service: joins
// the sign-in web pages shown in a WebView to the SDK.
package com.gigya.android.sdk.ui.plugin;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;

public interface IGigyaWebBridge<T extends GigyaAccount> {
    void attachTo(@NonNull WebView webView, @NonNull GigyaPluginCallback<T> pluginCallback, @Nullable View progressView);

    /**
     * True when the bridge handled the URL and the WebView should not load it.
     */
    boolean invoke(@Nullable String url);
}
