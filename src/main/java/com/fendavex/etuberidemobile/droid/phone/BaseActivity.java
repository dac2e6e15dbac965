/*
 * Base for activities that use a locale configuration and keep the window fullscreen.
 * attachBaseContext swaps in a context built from Activity_Kt.getLocaleConfiguration, but only
 * once SettingsUtil reports the terms of use agreed. applyOverrideConfiguration then replaces any
 * override with the base context's configuration, keeping only its uiMode. onCreate and each focus
 * change reapply fullscreen, and onCreate also registers a FullscreenDialogDelegate for fragment
 * lifecycle events.
 */
package com.fendavex.etuberidemobile.droid.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fendavex.etuberidemobile.droid.phone.extensions.Activity_Kt;
import com.fendavex.etuberidemobile.droid.phone.presentations.FullscreenDialogDelegate;
import com.fendavex.etuberidemobile.droid.phone.util.FullscreenUtil;
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Before agreement the unmodified base context is attached, so no locale override applies
        // yet.
        if (SettingsUtil.getTermsOfUseAgree()) {
            super.attachBaseContext(base.createConfigurationContext(Activity_Kt.getLocaleConfiguration(this,base)));
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void applyOverrideConfiguration(@Nullable Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // uiMode is saved first because setTo below overwrites every field, including uiMode.
            int uiMode = overrideConfiguration.uiMode;
            // Copies the base context's full configuration, which carries the locale set in
            // attachBaseContext, so the caller's override keeps only its uiMode.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullscreenUtil.makeFullscreen(getWindow());
        // Passing true also covers child fragments nested inside other fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FullscreenDialogDelegate(), true);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain and loss, not just once in onCreate.
        FullscreenUtil.makeFullscreen(getWindow());
    }
}
