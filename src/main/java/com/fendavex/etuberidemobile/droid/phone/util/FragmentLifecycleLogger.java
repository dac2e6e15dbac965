/*
 * Logs fragment lifecycle callbacks at verbose level, one line per event, as the simple class
 * name, a colon and the callback name. One shared instance is registered on each
 * FragmentActivity's support fragment manager by install, which ActivityLifecycleLogger calls as
 * each such activity is created. Each override calls the base callback first and then logs, so log
 * lines follow the order in which the fragment manager dispatches events.
 */
package com.fendavex.etuberidemobile.droid.phone.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * フラグメントライフサイクルをログ出力するユーティリティクラス。
 */
public final class FragmentLifecycleLogger extends FragmentManager.FragmentLifecycleCallbacks {
    private static final String TAG = FragmentLifecycleLogger.class.getSimpleName();
    private static final FragmentLifecycleLogger INSTANCE = new FragmentLifecycleLogger();

    /**
     * アプリケーション内のフラグメントのライフサイクルをログ出力を開始する。
     *
     * @param activity アクティビティ
     */
    public static void install(FragmentActivity activity) {
        // Passing true registers recursively, so fragments held in child fragment managers are
        // reported too, not only those added directly to the activity.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(INSTANCE, true);
    }

    /**
     * Private so that only the shared INSTANCE exists; it holds no state, so one object can serve
     * every activity it is registered on.
     */
    private FragmentLifecycleLogger() {}

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        log(f, "onAttach");
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        log(f, "onCreate");
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v,
            Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        // The log names this event onCreateView, although it arrives through
        // onFragmentViewCreated.
        log(f, "onCreateView");
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        log(f, "onActivityCreated");
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        log(f, "onStart");
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        log(f, "onResume");
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        log(f, "onPause");
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        log(f, "onSaveInstanceState");
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        log(f, "onStop");
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        log(f, "onDestroyView");
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        log(f, "onDestroy");
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        // onDetach is the last event this class logs for a fragment, following onDestroy.
        log(f, "onDetach");
    }

    private static void log(Fragment fragment, String method) {
        DebugLog.v(TAG, fragment.getClass().getSimpleName() + ": " + method);
    }
}
