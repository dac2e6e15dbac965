/*
 * Puts a window into sticky immersive mode with the navigation bar hidden, and can keep it there
 * by reapplying the same flags whenever the system reports that any of them was cleared. It can
 * also pad a root view so content clears the system bars on the left, top and right. The flag set
 * and the insets listener are shared constants, so every window and view gets the same values.
 */
package com.fendavex.etuberidemobile.droid.phone.util;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;

/**
 * フルスクリーン補助ユーティリティクラス。
 */
public final class FullscreenUtil {
    /**
     * フルスクリーン設定かどうかチェッカー。
     */
    private static final int EXPECTED_SYSTEM_UI_VISIBILITY =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private static final FullscreenInsetsApplier FULLSCREEN_INSETS_APPLIER = new FullscreenInsetsApplier();

    private FullscreenUtil() {
        // Throwing stops instantiation even through reflection; every member is static.
        throw new RuntimeException();
    }

    /**
     * フルスクリーンに切替える。
     *
     * @param window ウィンドウ
     */
    public static void makeFullscreen(Window window) {
        window.getDecorView().setSystemUiVisibility(EXPECTED_SYSTEM_UI_VISIBILITY);
    }

    /**
     * フルスクリーンを維持する。
     *
     * @param window ウィンドウ
     */
    public static void keepFullscreen(Window window) {
        window.getDecorView().setOnSystemUiVisibilityChangeListener(
                new SystemUiVisibilityKeeper(window, EXPECTED_SYSTEM_UI_VISIBILITY));
    }

    /**
     * フルスクリーンレイアウトとして対応する。
     *
     * <p> システムウィンドウに重ならないよう、ビューにパディングを設定する。
     *
     * @param view ルートビュー
     */
    public static void fitFullscreenLayout(View view) {
        // システムウィンドウの領域を左・上・右のパディングとして確保する。
        view.setOnApplyWindowInsetsListener(FULLSCREEN_INSETS_APPLIER);
    }

    /**
     * システムUIの公開状態を維持する、リスナ。
     */
    private static class SystemUiVisibilityKeeper
            implements View.OnSystemUiVisibilityChangeListener {
        @NonNull
        private final Window mWindow;
        private final int mVisibility;

        SystemUiVisibilityKeeper(@NonNull Window window, int visibility) {
            mWindow = window;
            mVisibility = visibility;
        }

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // Reapplies when any expected bit is missing: if the system clears only
            // SYSTEM_UI_FLAG_HIDE_NAVIGATION, the AND lacks that bit and differs from the mask, so
            // all four flags are set again. Extra bits in visibility do not trigger this.
            if ((visibility & mVisibility) != mVisibility) {
                mWindow.getDecorView().setSystemUiVisibility(mVisibility);
            }
        }
    }

    /**
     * 表示を優先しすぎて領域をはみ出す要素に対し、画面内に収まるようパディングを設定する。
     */
    private static class FullscreenInsetsApplier implements View.OnApplyWindowInsetsListener {
        @NonNull
        @Override
        public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
            if (!insets.hasSystemWindowInsets()) {
                return insets;
            }

            int leftInset = insets.getSystemWindowInsetLeft();
            int topInset = insets.getSystemWindowInsetTop();
            int rightInset = insets.getSystemWindowInsetRight();

            // The bottom padding keeps its current value, so only left, top and right insets are
            // reserved.
            v.setPadding(leftInset, topInset, rightInset, v.getPaddingBottom());

            // Consuming the insets stops them from being applied again to child views.
            return insets.consumeSystemWindowInsets();
        }
    }
}
