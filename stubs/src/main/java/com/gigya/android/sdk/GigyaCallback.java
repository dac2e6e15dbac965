// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service: the
// answer to a request, on the main looper.
package com.gigya.android.sdk;

import com.gigya.android.sdk.network.GigyaError;

public abstract class GigyaCallback<T> {
    public abstract void onSuccess(T obj);

    public abstract void onError(GigyaError error);
}
