/*
 * Logs each activity lifecycle callback at debug level as the activity's simple class name
 * followed by the callback name. One shared instance is registered on the application by install.
 * When a FragmentActivity is created, it also registers the fragment lifecycle logger on that
 * activity's fragment manager, so fragment events are traced for each such activity.
 */
package com.fendavex.etuberidemobile.droid.phone.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * アクティビティライフサイクルをログ出力するユーティリティクラス。
 */
public final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityLifecycleLogger.class.getSimpleName();
    private static final ActivityLifecycleLogger INSTANCE = new ActivityLifecycleLogger();

    /**
     * アプリケーション内のアクティビティのライフサイクルをログ出力を開始する。
     *
     * @param application アプリケーション
     */
    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /**
     * The private constructor leaves INSTANCE as the only object that install registers.
     */
    private ActivityLifecycleLogger() {}

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "onCreate");

        // Only FragmentActivity subclasses have a support fragment manager, so other activities
        // get activity logging only.
        if (activity instanceof FragmentActivity) {
            FragmentLifecycleLogger.install((FragmentActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "onStop");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log(activity, "onSaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "onDestroy");
    }

    private static void log(Activity activity, String method) {
        DebugLog.d(TAG, activity.getClass().getSimpleName() + ": " + method);
    }
}
