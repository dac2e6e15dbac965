// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service: the web
// bridge. It is added to the WebView as the JavaScript interface "GigyaWebBridge"; the sign-in page (or a test, via
// the WebView's JavaScript interfaces) calls login(email) when an account is entered, and the plugin callback then
// hears onLogin with the signed-in account on the main looper.
package com.gigya.android.sdk.ui.plugin;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.network.GigyaError;

public class GigyaWebBridge<T extends GigyaAccount> implements IGigyaWebBridge<T> {
    public static final String JAVASCRIPT_INTERFACE_NAME = "GigyaWebBridge";

    private final Gigya<T> gigya;
    private GigyaPluginCallback<T> pluginCallback;

    public GigyaWebBridge(@NonNull Gigya<T> gigya) {
        this.gigya = gigya;
    }

    @Override
    public void attachTo(@NonNull WebView webView, @NonNull GigyaPluginCallback<T> pluginCallback, @Nullable View progressView) {
        this.pluginCallback = pluginCallback;
        webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_NAME);
    }

    /**
     * The pages talk to the bridge through its JavaScript interface, so no URL is the bridge's.
     */
    @Override
    public boolean invoke(@Nullable String url) {
        return false;
    }

    @JavascriptInterface
    public void login(@NonNull String email) {
        gigya.login(email, new GigyaCallback<T>() {
            @Override
            public void onSuccess(T account) {
                if (pluginCallback != null) pluginCallback.onLogin(account);
            }

            @Override
            public void onError(GigyaError error) {
            }
        });
    }
}
