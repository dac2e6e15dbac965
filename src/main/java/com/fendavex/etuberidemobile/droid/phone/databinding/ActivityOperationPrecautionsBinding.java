/*
 * Holds typed references to the views of the activity_operation_precautions layout, a screen with
 * warning and notice sections, an agree button and a checkbox. The flow is inflate, then bind,
 * then the constructor. bind resolves each view by id from the root, and a missing view stops it
 * with an exception naming that id. getRoot hands the root ConstraintLayout to whoever sets it as
 * content, while the public fields give direct access to the child views.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ActivityOperationPrecautionsBinding implements ViewBinding {
  /**
   * Same object as the public root field, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button agree;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineNoticeTop;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final CheckBox neverDisplays;

  @NonNull
  public final ScrollView noticeBody;

  @NonNull
  public final TextView noticeTitle;

  /**
   * Refers to the same ConstraintLayout as rootView; bind takes it from the root view itself
   * rather than searching by id.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ScrollView warningBody;

  @NonNull
  public final ImageView warningIcon;

  @NonNull
  public final TextView warningTitle;

  private ActivityOperationPrecautionsBinding(@NonNull ConstraintLayout rootView, @NonNull Button agree,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineNoticeTop,
      @NonNull Guideline guidelineStart, @NonNull CheckBox neverDisplays,
      @NonNull ScrollView noticeBody, @NonNull TextView noticeTitle,
      @NonNull ConstraintLayout root, @NonNull ScrollView warningBody,
      @NonNull ImageView warningIcon, @NonNull TextView warningTitle) {
    this.rootView = rootView;
    this.agree = agree;
    this.guidelineEnd = guidelineEnd;
    this.guidelineNoticeTop = guidelineNoticeTop;
    this.guidelineStart = guidelineStart;
    this.neverDisplays = neverDisplays;
    this.noticeBody = noticeBody;
    this.noticeTitle = noticeTitle;
    this.root = root;
    this.warningBody = warningBody;
    this.warningIcon = warningIcon;
    this.warningTitle = warningTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOperationPrecautionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the LayoutInflater applies no layout params from a parent to the
    // inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOperationPrecautionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes LayoutInflater return the layout's own root, not
    // the parent, while still using the parent to build layout params. The root is added to the
    // parent separately below.
    View root = inflater.inflate(R.layout.activity_operation_precautions, parent, false);
    if (attachToParent) {
      // Passing true here with a null parent fails on this call, so a parent is required whenever
      // attaching is requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOperationPrecautionsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the exception below.
    int id;
    // Breaking out of the labeled block skips the constructor call, and id still holds the id that
    // failed. For example, if guideline_notice_top is absent, id equals R.id.guideline_notice_top
    // when control reaches the throw.
    missingId: {
      id = R.id.agree;
      // findViewById searches rootView and all its descendants, so a matching id anywhere in the
      // tree passes the check.
      Button agree = rootView.findViewById(id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_notice_top;
      Guideline guidelineNoticeTop = rootView.findViewById(id);
      if (guidelineNoticeTop == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.never_displays;
      CheckBox neverDisplays = rootView.findViewById(id);
      if (neverDisplays == null) {
        break missingId;
      }

      id = R.id.notice_body;
      ScrollView noticeBody = rootView.findViewById(id);
      if (noticeBody == null) {
        break missingId;
      }

      id = R.id.notice_title;
      TextView noticeTitle = rootView.findViewById(id);
      if (noticeTitle == null) {
        break missingId;
      }

      // No lookup is needed for root. The cast throws ClassCastException if the inflated root is
      // not a ConstraintLayout, before the remaining views are checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.warning_body;
      ScrollView warningBody = rootView.findViewById(id);
      if (warningBody == null) {
        break missingId;
      }

      id = R.id.warning_icon;
      ImageView warningIcon = rootView.findViewById(id);
      if (warningIcon == null) {
        break missingId;
      }

      id = R.id.warning_title;
      TextView warningTitle = rootView.findViewById(id);
      if (warningTitle == null) {
        break missingId;
      }

      return new ActivityOperationPrecautionsBinding((ConstraintLayout) rootView, agree,
          guidelineEnd, guidelineNoticeTop, guidelineStart, neverDisplays, noticeBody, noticeTitle,
          root, warningBody, warningIcon, warningTitle);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // shows the readable id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
