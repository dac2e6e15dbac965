// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service: the
// signed-in account, read from its JSON form (apps extend it with their own fields).
package com.gigya.android.sdk.account.models;

import androidx.annotation.Nullable;

public class GigyaAccount {
    private String UID;
    private String UIDSignature;
    private Long signatureTimestamp;
    private Profile profile;

    @Nullable
    public String getUID() {
        return UID;
    }

    @Nullable
    public String getUIDSignature() {
        return UIDSignature;
    }

    /**
     * Seconds since the epoch at which UIDSignature was made.
     */
    @Nullable
    public Long getSignatureTimestamp() {
        return signatureTimestamp;
    }

    @Nullable
    public Profile getProfile() {
        return profile;
    }
}
