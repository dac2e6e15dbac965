/*
 * Adjusts the window of every DialogFragment once its activity is created; other fragments are
 * ignored. It sets keep-screen-on from the do-not-sleep setting. It also makes the window not
 * focusable while FullscreenUtil applies its handling, and installs FocusableSetter so that flag
 * is cleared once the dialog is shown.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fendavex.etuberidemobile.droid.phone.util.FullscreenUtil;
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil;

public final class FullscreenDialogDelegate extends FragmentManager.FragmentLifecycleCallbacks {
	@Override
	public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
		if (!(f instanceof DialogFragment)) return;

		final DialogFragment dialogFragment = (DialogFragment) f;
		final Dialog dialog = dialogFragment.getDialog();
		final Window window = dialog.getWindow();
		if (window == null) return;

		applyKeepScreenOn(window);
		makeFullscreen(window, dialog);
	}

	/**
	 * Both branches exist so the window follows the current setting whether it is on or off.
	 */
	private static void applyKeepScreenOn(Window w) {
		if (SettingsUtil.getDoNotSleep()) {
			w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private static void makeFullscreen(Window w, Dialog d) {
		// The window stays unfocusable from here until onShow clears the flag.
		w.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		FullscreenUtil.makeFullscreen(w);
		// Replaces any show listener previously set on this dialog, since a Dialog keeps only one.
		d.setOnShowListener(new FocusableSetter());
		FullscreenUtil.keepFullscreen(w);
	}

	private static class FocusableSetter implements DialogInterface.OnShowListener {
		@Override
		public void onShow(DialogInterface dialog) {
			if (dialog instanceof Dialog) {
				final Window w = ((Dialog) dialog).getWindow();
				if (w != null) {
					w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}
			}
		}
	}
}
