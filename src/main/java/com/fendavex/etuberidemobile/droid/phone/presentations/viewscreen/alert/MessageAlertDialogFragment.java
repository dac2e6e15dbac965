/*
 * Shows a plain alert whose optional icon, title and message come from the fragment arguments,
 * always with a close button that dismisses it. newInstance fills the Bundle and onCreateView
 * reads it back into the inflated binding.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentMessageAlertDialogBinding;
import com.fendavex.etuberidemobile.droid.phone.extensions.View_Kt;

public final class MessageAlertDialogFragment extends AlertDialogFragment {

    private static final String ARG_ICON = "icon";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * Passing 0 for icon means no icon; null title or message is stored as is.
     */
    public static AlertDialogFragment newInstance(@DrawableRes final int icon, final String title, final String message) {
        final Bundle args = new Bundle();
        args.putInt(ARG_ICON, icon);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);

        final AlertDialogFragment f = new MessageAlertDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        final FragmentMessageAlertDialogBinding binding = FragmentMessageAlertDialogBinding.inflate(inflater);

        final Bundle args = requireArguments();
        final int icon = args.getInt(ARG_ICON);
        // 0 is not a valid resource ID, so it hides the icon instead of loading one.
        if (icon == 0) {
            binding.imageIcon.setVisibility(View.GONE);
        } else {
            binding.imageIcon.setVisibility(View.VISIBLE);
            binding.imageIcon.setImageResource(icon);
        }

        // The empty-string default applies when the key is missing or holds null, so a null title
        // or message shows as empty text.
        binding.textTitle.setText(args.getString(ARG_TITLE, ""));
        binding.textDescription.setText(args.getString(ARG_MESSAGE, ""));

        binding.buttonClose.setVisibility(View.VISIBLE);
        View_Kt.setOnSingleClickListener(binding.buttonClose, v -> dismissManually());

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dim is cleared only when a dialog window exists, so the screen behind stays
        // undimmed.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(0);
        }
    }
}
