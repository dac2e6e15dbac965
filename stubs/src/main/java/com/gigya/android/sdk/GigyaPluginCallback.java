// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service: events
// of the sign-in web pages; an app overrides those it wants.
package com.gigya.android.sdk;

import androidx.annotation.NonNull;

import com.gigya.android.sdk.account.models.GigyaAccount;

public abstract class GigyaPluginCallback<T extends GigyaAccount> {
    public void onLogin(@NonNull T accountObj) {
    }
}
