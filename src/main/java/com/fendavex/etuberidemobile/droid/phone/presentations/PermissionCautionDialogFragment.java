/*
 * Shows a non-cancelable message dialog with one close button. Pressing close finishes the hosting
 * activity, and so does any cancel that still reaches onCancel.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fendavex.etuberidemobile.droid.phone.R;

public class PermissionCautionDialogFragment extends AppCompatDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches no longer dismiss the dialog, leaving the close button
        // as the normal way out.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), getTheme())
                .setMessage(R.string.pop_msg_ble_warn)
                .setPositiveButton(R.string.close, (dialog, which) -> finishActivity())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        finishActivity();
    }

    /**
     * getActivity is null once the fragment is detached, in which case nothing is finished.
     */
    void finishActivity() {
        final FragmentActivity a = getActivity();
        if (a != null) a.finish();
    }
}
