/*
 * Gives typed access to the five required views of item_questionnaire_footer: close and submit
 * buttons, a scroll container, an edit field and a text label. inflate builds the tree without
 * letting the inflater attach it, adds it to the parent itself when asked, and then delegates to
 * bind. bind checks the children one by one in field order and stops at the first one absent,
 * turning its ID into a resource name for a NullPointerException. Only when all five are found
 * does it construct the holder around the root, cast to ConstraintLayout.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemQuestionnaireFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final ScrollView containerEditText;

  @NonNull
  public final EditText editOther;

  @NonNull
  public final TextView textOther;

  private ItemQuestionnaireFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonClose, @NonNull Button buttonSubmit,
      @NonNull ScrollView containerEditText, @NonNull EditText editOther,
      @NonNull TextView textOther) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonSubmit = buttonSubmit;
    this.containerEditText = containerEditText;
    this.editOther = editOther;
    this.textOther = textOther;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than the parent, which is
    // the view bind must receive.
    View root = inflater.inflate(R.layout.item_questionnaire_footer, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireFooterBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      // E.g. with button_close and button_submit present but container_edit_text missing, the
      // third check breaks out with id set to R.id.container_edit_text, and the message ends in
      // that resource's name.
      id = R.id.button_close;
      Button buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_submit;
      Button buttonSubmit = rootView.findViewById(id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.container_edit_text;
      ScrollView containerEditText = rootView.findViewById(id);
      if (containerEditText == null) {
        break missingId;
      }

      id = R.id.edit_other;
      EditText editOther = rootView.findViewById(id);
      if (editOther == null) {
        break missingId;
      }

      id = R.id.text_other;
      TextView textOther = rootView.findViewById(id);
      if (textOther == null) {
        break missingId;
      }

      // The cast happens only after every lookup passes, so a root of the wrong type throws
      // ClassCastException rather than the missing-view error.
      return new ItemQuestionnaireFooterBinding((ConstraintLayout) rootView, buttonClose,
          buttonSubmit, containerEditText, editOther, textOther);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
