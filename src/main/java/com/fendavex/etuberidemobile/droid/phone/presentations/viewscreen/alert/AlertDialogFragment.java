/*
 * Base for full-screen, frameless alert dialogs. It applies the alert dialog theme without a frame
 * and stretches the dialog window to fill its parent. It also reports manual dismissal to a parent
 * fragment that implements OnManuallyDismissedListener. The listener is captured in onAttach,
 * cleared in onDetach, and called from both dismissManually and user cancellation.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.fendavex.etuberidemobile.droid.phone.R;

public abstract class AlertDialogFragment extends AppCompatDialogFragment {

  public interface OnManuallyDismissedListener {
    void onManuallyDismissed();
  }

  protected void dismissManually() {
    // Subclasses call this instead of dismiss() when the parent should be told; the dialog closes
    // first, then the listener runs if one exists.
    dismiss();
    if (mOnManuallyDismissedListener != null) {
      mOnManuallyDismissedListener.onManuallyDismissed();
    }
  }

  private OnManuallyDismissedListener mOnManuallyDismissedListener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only a parent fragment is checked; a hosting activity is never notified.
    Fragment fragment = getParentFragment();
    if (fragment instanceof OnManuallyDismissedListener) {
      mOnManuallyDismissedListener = (OnManuallyDismissedListener) getParentFragment();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, R.style.DialogTheme_Alert);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = getDialog();
    // getDialog is null when the fragment is not shown as a dialog; then nothing is resized.
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
      }
    }
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    super.onCancel(dialogInterface);
    // Cancellation by back press or outside touch counts as a manual dismissal, so it reports the
    // same way as dismissManually.
    if (mOnManuallyDismissedListener != null) {
      mOnManuallyDismissedListener.onManuallyDismissed();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the reference so a detached dialog cannot call into a parent it no longer belongs to.
    mOnManuallyDismissedListener = null;
  }
}
