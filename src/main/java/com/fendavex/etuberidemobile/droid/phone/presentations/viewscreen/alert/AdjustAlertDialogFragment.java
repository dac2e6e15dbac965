/*
 * Shows a non-cancelable alert whose title, current value, minimum and maximum labels and slider
 * follow four LiveData streams from AdjustAlertViewModel. The fragment returns an
 * AdjustAlertLayout as its view. In onActivityCreated it subscribes to each stream. Each handler
 * looks up its views by id on every update and passes the same number to a text label and to the
 * slider. A null value clears the label and sets the slider field to zero.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class AdjustAlertDialogFragment extends AlertDialogFragment {

    /**
     * Takes no arguments because everything shown comes from the view model, not from fragment
     * arguments.
     */
    static AdjustAlertDialogFragment newInstance() {
        return new AdjustAlertDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot cancel this dialog, so the base class's onCancel
        // notification is not reached through them.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout inflates its own children, so the ids looked up later (title, current_value,
        // minimum_value, maximum_value, slider) exist under the returned view; the container is
        // not used.
        return new AdjustAlertLayout(inflater.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider(this) scopes the model to this fragment, so its onCleared (and the
        // controller unregistration there) runs when the fragment is finally destroyed.
        AdjustAlertViewModel model = new ViewModelProvider(this).get(AdjustAlertViewModel.class);
        // The view model maps absent alert data to false, so the second title string is the one
        // shown while no adjust entry exists.
        model.isAdjustFD().observe(this, isFrontDerailleur -> ((TextView) requireView().findViewById(R.id.title))
                .setText(isFrontDerailleur.booleanValue() ? R.string.pop_title_front_derailleur_adjust : R.string.pop_title_rear_derailleur_adjust));
        // LiveData replays its current value to a new active observer, so the labels fill in from
        // the constructor's initial data without waiting for a controller update.
        model.getCurrentValueLiveData().observe(this, value -> onCurrentValueChanged(value));
        model.getMinimumValueLiveData().observe(this, value -> onMinimumValueChanged(value));
        model.getMaximumValueLiveData().observe(this, value -> onMaximumValueChanged(value));
    }

    private void onCurrentValueChanged(@Nullable Integer currentValue) {
        View view = getView();
        // getView() is null before onCreateView or after the view is destroyed; the update is then
        // dropped, not cached.
        if (view == null) {
            return;
        }
        TextView currentValueTextView = view.findViewById(R.id.current_value);
        AdjustAlertSlider sliderView = view.findViewById(R.id.slider);
        if (currentValue == null) {
            // With no data the label is blanked and the slider value reset to 0.
            currentValueTextView.setText("");
            sliderView.setValue(0);
        } else {
            // The label gets an explicit plus sign, while the slider takes the raw number and
            // clamps it to its bounds when drawing.
            currentValueTextView.setText(toSignedString(currentValue.intValue()));
            sliderView.setValue(currentValue.intValue());
        }
    }

    private void onMinimumValueChanged(@Nullable Integer minimumValue) {
        View view = getView();
        if (view == null) {
            return;
        }
        TextView minimumValueTextView = view.findViewById(R.id.minimum_value);
        AdjustAlertSlider sliderView = view.findViewById(R.id.slider);
        if (minimumValue == null) {
            minimumValueTextView.setText("");
            sliderView.setMinimum(0);
        } else {
            // The bound labels are centered over the ends of the thumb track, so they use the
            // padded form that keeps the digits centered.
            minimumValueTextView.setText(toCenteredSignedString(minimumValue.intValue()));
            sliderView.setMinimum(minimumValue.intValue());
        }
    }

    private void onMaximumValueChanged(@Nullable Integer maximumValue) {
        View view = getView();
        if (view == null) {
            return;
        }
        TextView maximumValueTextView = view.findViewById(R.id.maximum_value);
        AdjustAlertSlider sliderView = view.findViewById(R.id.slider);
        if (maximumValue == null) {
            maximumValueTextView.setText("");
            sliderView.setMaximum(0);
        } else {
            maximumValueTextView.setText(toCenteredSignedString(maximumValue.intValue()));
            sliderView.setMaximum(maximumValue.intValue());
        }
    }

    private static String toSignedString(int value) {
        // Only positive values gain a '+'; the char is concatenated with a String, giving a
        // String: 3 gives "+3", 0 gives "0", -2 gives "-2".
        return value > 0 ? '+' + String.valueOf(value) : String.valueOf(value);
    }

    // Appends an invisible copy of the sign so the visible text stays centered.
    private static CharSequence toCenteredSignedString(int value) {
        // Zero has no sign, so it needs no balancing character.
        if (value == 0) {
            return String.valueOf(value);
        }
        SpannableStringBuilder signed = new SpannableStringBuilder();
        char sign;
        if (value > 0) {
            signed.append('+');
            sign = '+';
        } else {
            sign = '-';
        }
        // For negative values String.valueOf already includes the '-', so only the trailing copy
        // is added: 5 becomes "+5+" and -3 becomes "-3-".
        signed.append(String.valueOf(value));
        int start = signed.length();
        signed.append(sign);
        int end = signed.length();
        // The span covers only the trailing character; a transparent foreground keeps its width in
        // the text but draws nothing.
        signed.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return signed;
    }
}
