/*
 * Shows a non-cancelable alert whose content is an RdProtectionAlertLayout with a fixed title
 * string set after the layout is built.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class RdProtectionAlertDialogFragment extends AlertDialogFragment {

    static RdProtectionAlertDialogFragment newInstance() {
        return new RdProtectionAlertDialogFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This class offers no close button, so with cancellation off the user cannot dismiss it
        // from the dialog itself.
        setCancelable(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container,
                             final @Nullable Bundle savedInstanceState) {
        final RdProtectionAlertLayout container2 = new RdProtectionAlertLayout(inflater.getContext());

        // The title is set before the view is attached, so the layout's first measure sizes the
        // text against this string.
        final TextView title = container2.findViewById(R.id.title);
        title.setText(requireContext().getString(R.string.pop_title_rd_proc_reset));

        return container2;
    }
}
