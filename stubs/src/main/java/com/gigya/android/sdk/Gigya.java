// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service. The
// session is the signed-in account's JSON in the app's preferences ("gigya_session"). Signing in with an email
// (from the web bridge) gives an account whose UID is the email's local part in lower case, whose profile nickname is
// that part as entered, and whose UIDSignature is a digest of "<signatureTimestamp>_<UID>"; a real backend would
// verify it with the service's secret. Answers come on the main looper, as the SDK's do.
package com.gigya.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.ui.plugin.GigyaWebBridge;
import com.gigya.android.sdk.ui.plugin.IGigyaWebBridge;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import stubs.signin.UidSignature;

import java.util.Locale;

public class Gigya<T extends GigyaAccount> {
    private static final String PREFERENCES_NAME = "gigya_session";
    private static final String KEY_ACCOUNT = "account";
    // the service's "Unauthorized user" (no valid session)
    private static final int ERROR_UNAUTHORIZED_USER = 403005;

    private static Application application;
    private static Gigya<?> instance;

    private final Class<T> accountClass;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Gigya(Class<T> accountClass) {
        this.accountClass = accountClass;
    }

    public static synchronized void setApplication(@NonNull Application application) {
        Gigya.application = application;
        instance = null;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static synchronized <V extends GigyaAccount> Gigya<V> getInstance(@NonNull Class<V> accountClass) {
        if (instance == null || instance.accountClass != accountClass) {
            instance = new Gigya<>(accountClass);
        }
        return (Gigya<V>) instance;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static synchronized Gigya<GigyaAccount> getInstance() {
        if (instance == null) {
            instance = new Gigya<>(GigyaAccount.class);
        }
        return (Gigya<GigyaAccount>) instance;
    }

    public boolean isLoggedIn() {
        return preferences().contains(KEY_ACCOUNT);
    }

    public void logout() {
        preferences().edit().remove(KEY_ACCOUNT).apply();
    }

    public void getAccount(boolean invalidateCache, @NonNull GigyaCallback<T> callback) {
        T account = storedAccount();
        handler.post(() -> {
            if (account == null) {
                callback.onError(unauthorizedUser());
            } else {
                callback.onSuccess(account);
            }
        });
    }

    /**
     * Succeeds while the session belongs to uid.
     */
    public void verifyLogin(@NonNull String uid, @NonNull GigyaCallback<T> callback) {
        T account = storedAccount();
        handler.post(() -> {
            if (account == null || !uid.equals(account.getUID())) {
                callback.onError(unauthorizedUser());
            } else {
                callback.onSuccess(account);
            }
        });
    }

    @NonNull
    public IGigyaWebBridge<T> createWebBridge() {
        return new GigyaWebBridge<>(this);
    }

    /**
     * Starts the session of the account entered on the sign-in page.
     */
    public void login(@NonNull String email, @NonNull GigyaCallback<T> callback) {
        String localPart = email.trim().split("@")[0];
        String uid = localPart.toLowerCase(Locale.ROOT);
        long signatureTimestamp = System.currentTimeMillis() / 1000;
        JsonObject profile = new JsonObject();
        profile.addProperty("email", email.trim());
        profile.addProperty("nickname", localPart);
        JsonObject account = new JsonObject();
        account.addProperty("UID", uid);
        account.addProperty("UIDSignature", UidSignature.sign(uid, signatureTimestamp));
        account.addProperty("signatureTimestamp", signatureTimestamp);
        account.add("profile", profile);
        preferences().edit().putString(KEY_ACCOUNT, account.toString()).apply();
        T loggedInAccount = storedAccount();
        handler.post(() -> callback.onSuccess(loggedInAccount));
    }

    @Nullable
    private T storedAccount() {
        String json = preferences().getString(KEY_ACCOUNT, null);
        return json == null ? null : new Gson().fromJson(json, accountClass);
    }

    private static SharedPreferences preferences() {
        return application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static GigyaError unauthorizedUser() {
        return new GigyaError(ERROR_UNAUTHORIZED_USER);
    }
}
