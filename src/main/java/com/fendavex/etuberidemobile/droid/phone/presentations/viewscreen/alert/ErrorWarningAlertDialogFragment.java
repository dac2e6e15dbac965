/*
 * Shows an error or warning alert whose icon, title prefix, detail label, detail URL and
 * cancelability come from an enum picked by the alert type, with two numeric codes kept in the
 * fragment arguments. newInstance packs the type ordinal and both codes into a Bundle, and
 * onCreate restores the enum, which onCreateView requires before it builds the view. The codes are
 * combined into one number that selects the message string resource by name and fills the detail
 * URL, while the title embeds them separately. Once the activity exists, dimming is turned off and
 * the description is disabled while the shared view model reports running.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProviders;

import com.fendavex.etuberidemobile.droid.phone.MeasurementViewModel;
import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentWarningAlertDialogBinding;
import com.fendavex.etuberidemobile.droid.phone.extensions.View_Kt;
import com.fendavex.etuberidemobile.droid.phone.models.AlertData;

import java.util.Locale;
import java.util.Objects;

public final class ErrorWarningAlertDialogFragment extends AlertDialogFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_CODE_1 = "code_1";
    private static final String ARG_CODE_2 = "code_2";

    @Nullable
    private Type mType;
    @Nullable
    private FragmentWarningAlertDialogBinding binding;

    /**
     * Type is stored by ordinal, so reordering its constants would change how arguments restored
     * from saved state decode; Type.from throws IllegalArgumentException for any alert type other
     * than error or warning.
     */
    static AlertDialogFragment newInstance(final AlertData alertData) {
        final Bundle args = new Bundle();
        args.putInt(ARG_TYPE, Type.from(alertData).ordinal());
        args.putInt(ARG_CODE_1, alertData.getErrorId1());
        args.putInt(ARG_CODE_2, alertData.getErrorId2());

        final AlertDialogFragment f = new ErrorWarningAlertDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = requireArguments();
        // A missing type key reads as 0 and therefore as ERROR.
        mType = Type.values()[args.getInt(ARG_TYPE)];

        // Error alerts cannot be cancelled by back or an outside touch, while warnings can.
        this.setCancelable(mType.isCancelable());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        // mType is only set in onCreate, so view creation depends on that call having run first.
        if (mType == null) {
            throw new IllegalStateException();
        }

        binding = FragmentWarningAlertDialogBinding.inflate(inflater);

        final Bundle args = requireArguments();
        final int errorId1 = args.getInt(ARG_CODE_1);
        final int errorId2 = args.getInt(ARG_CODE_2);
        // For example, codes 3 and 4 combine to 34, which the message lookup turns into a resource
        // named with the suffix 034.
        final int id = toCode(errorId1, errorId2);
        final int messageId = mType.getMessageId(requireContext(), id);

        binding.imageIcon.setVisibility(View.VISIBLE);
        binding.imageIcon.setImageResource(mType.getIconResourceId());

        // The title uses the raw codes, so it still shows them as given even when the combined
        // code has fallen back to 999.
        binding.textTitle.setText(getTitle(errorId1, errorId2));
        binding.textDescription.setText(messageId);

        View_Kt.setOnSingleClickListener(binding.buttonAlertDescription, v -> {
            final Intent intent = new Intent(Intent.ACTION_VIEW, mType.getDetailUri(requireContext(), id));
            startActivity(intent);
        });
        binding.textAlertDescription.setText(mType.getDetailStringId());

        // Only cancelable types get a close button, so an error alert has neither a close button
        // nor cancellation.
        if (mType.isCancelable()) {
            binding.buttonClose.setVisibility(View.VISIBLE);
            View_Kt.setOnSingleClickListener(binding.buttonClose, v -> dismissManually());
        } else {
            binding.buttonClose.setVisibility(View.GONE);
        }

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dim is cleared only when a dialog window exists, leaving the screen behind undimmed.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(0);
        }

        final MeasurementViewModel viewModel = ViewModelProviders.of(requireActivity()).get(MeasurementViewModel.class);
        // The fragment is the lifecycle owner, and a null value counts as not running.
        viewModel.isRunning().observe(this, isRunning -> onRunningStateChanged(isRunning == Boolean.TRUE));
    }

    private void onRunningStateChanged(final boolean isRunning) {
        // binding is assigned in onCreateView, so a missing view means there is nothing to update.
        if (getView() == null) {
            return;
        }

        binding.textDescription.setEnabled(!isRunning);
    }

    /**
     * アラートタイトルを取得する。<br>
     * <br>
     * タイトルプレフィックス中の「{0}」を、コード1(2桁にゼロ埋め)とそれに続くコード2で置き換える。
     */
    private String getTitle(final int errorId1, final int errorId2) {
        // Example for a prefix of the form X{0}: codes 5 and 3 give X053, and codes 12 and 3 give
        // X123.
        Objects.requireNonNull(mType);

        final String prefix = getString(mType.getTitlePrefixStringId());
        final StringBuilder title = new StringBuilder(prefix);

        // Without the placeholder the prefix is shown unchanged and neither code appears.
        final int errorIdx1Offset = title.indexOf("{0}");
        if (errorIdx1Offset == -1) {
            return title.toString();
        }

        title.delete(errorIdx1Offset, errorIdx1Offset + 3);

        final int prevLen = title.length();
        if (errorId1 < 10) {
            title.insert(errorIdx1Offset, '0');
            title.insert(errorIdx1Offset + 1, errorId1);
        } else {
            title.insert(errorIdx1Offset, errorId1);
        }
        final int currLen = title.length();
        // diff is how many characters code 1 took, which places code 2 directly after it.
        final int diff = currLen - prevLen;

        final int errorIdx2Offset = errorIdx1Offset + diff;
        title.insert(errorIdx2Offset, errorId2);

        return title.toString();
    }

    /**
     * エラーコードを取得する。<br>
     * <br>
     * コード1が100以上、またはコード2が10以上の場合、999 を返す。
     * 
     * @param code1
     *            コード1。
     * @param code2
     *            コード2。
     * @return エラーコード。
     */
    private static int toCode(final int code1, final int code2) {
        // For example, (100, 0) and (5, 12) both give 999, while (9, 9) gives 99.
        if (code1 >= 100 || code2 >= 10) {
            return 999;
        }

        return code1 * 10 + code2;
    }

    /**
     * Each constant pairs its resources with bodies that supply the message name prefix, the
     * fallback message and the detail URI.
     */
    private enum Type {
        ERROR(R.drawable.ic_error_alert, R.string.pop_alert_ecode_prefix, R.string.pop_alert_err_detail, R.string.error_detail_base_url, false) {
            @Override
            String getMessageIdPrefix() {
                return "pop_alert_msg_e";
            }

            @Override
            int getUnknownMessageId() {
                return R.string.pop_alert_msg_e999;
            }

            @Override
            Uri getDetailUri(final Context context, final int code) {
                // Code 12 reuses the detail URL formatted for code 10; every other code is passed
                // as the format argument of the base URL string.
                if (code == 12) {
                    return Uri.parse(context.getString(mDetailBaseUrlId, 10));
                } else {
                    return Uri.parse(context.getString(mDetailBaseUrlId, code));
                }
            }
        },
        WARNING(R.drawable.ic_warning_alert, R.string.pop_alert_wcode_prefix, R.string.pop_alert_warn_detail, R.string.warning_detail_base_url, true) {
            @Override
            String getMessageIdPrefix() {
                return "pop_alert_msg_w";
            }

            @Override
            int getUnknownMessageId() {
                return R.string.pop_alert_msg_w999;
            }

            @Override
            Uri getDetailUri(final Context context, final int code) {
                return Uri.parse(context.getString(mDetailBaseUrlId, code));
            }
        };

        @DrawableRes
        private final int mIconResourceId;
        @StringRes
        private final int mTitlePrefixStringId;
        @StringRes
        private final int mDetailStringId;
        /**
         * It is not private because the constant bodies are subclasses and read it as an inherited
         * field.
         */
        @StringRes
        protected final int mDetailBaseUrlId;
        private final boolean mCancelable;

        Type(final int iconResourceId, final int titlePrefixStringId, final int detailStringId, final int detailBaseUrlId, final boolean cancelable) {
            mIconResourceId = iconResourceId;
            mTitlePrefixStringId = titlePrefixStringId;
            mDetailStringId = detailStringId;
            mDetailBaseUrlId = detailBaseUrlId;
            mCancelable = cancelable;
        }

        static Type from(final AlertData alertData) {
            switch (alertData.getAlertType()) {
            case AlertData.ALERT_TYPE_ERROR:
                return ERROR;
            case AlertData.ALERT_TYPE_WARNING:
                return WARNING;
            default:
                throw new IllegalArgumentException();
            }
        }

        @DrawableRes
        int getIconResourceId() {
            return mIconResourceId;
        }

        public int getTitlePrefixStringId() {
            return mTitlePrefixStringId;
        }

        public int getDetailStringId() {
            return mDetailStringId;
        }

        boolean isCancelable() {
            return mCancelable;
        }

        final int getMessageId(final Context context, final int code) {
            // Locale.US keeps the zero-padded digits ASCII, so WARNING with code 7 looks up
            // pop_alert_msg_w007.
            final String messageIdName = getMessageIdPrefix() + String.format(Locale.US, "%03d", code);
            int messageId = context.getResources().getIdentifier(messageIdName, "string", context.getPackageName());
            // getIdentifier returns 0 when no string resource has that name, so unknown codes show
            // the type's 999 message.
            if (messageId == 0) {
                messageId = getUnknownMessageId();
            }
            return messageId;
        }

        abstract Uri getDetailUri(final Context context, final int code);

        abstract String getMessageIdPrefix();

        @StringRes
        abstract int getUnknownMessageId();
    }
}
