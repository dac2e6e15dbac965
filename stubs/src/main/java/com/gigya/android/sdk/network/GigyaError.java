// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service: an
// error the service answered with (0 is success).
package com.gigya.android.sdk.network;

public class GigyaError {
    private final int errorCode;

    public GigyaError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
