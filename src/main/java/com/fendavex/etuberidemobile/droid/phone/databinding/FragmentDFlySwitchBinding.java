/*
 * Gathers the views of the D-Fly switch screen, which is laid out for four channels, into one
 * object so callers reach each channel's button, arrow image, pull-down list, texts and dividers
 * through fields instead of lookups. The inflate overloads inflate R.layout.fragment_d_fly_switch
 * and pass the root to bind. bind looks up thirty-five views in a fixed order, turns the four
 * pull-down includes into nested ItemDFlyCellBinding objects and passes everything to the private
 * constructor. The first failed lookup stops the walk with a NullPointerException naming that
 * view's resource. Every field is final and non-null, so a binding either holds the whole tree or
 * is never built.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.AutoFontFitTextView;

public final class FragmentDFlySwitchBinding implements ViewBinding {
  /**
   * The layout's root; dFlyConstraintLayout below points at this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One button per channel, numbered 1 to 4; each has a matching arrow image, include,
   * connect-switch text and text pair below.
   */
  @NonNull
  public final Button buttonDFlyCh1;

  @NonNull
  public final Button buttonDFlyCh2;

  @NonNull
  public final Button buttonDFlyCh3;

  @NonNull
  public final Button buttonDFlyCh4;

  /**
   * Unlike dFlyConstraintLayout, this one is found among the root's descendants by its own id.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Not looked up: bind stores the root itself here, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout dFlyConstraintLayout;

  @NonNull
  public final ImageView imageSystemInformationDisplayArrowDFly1;

  @NonNull
  public final ImageView imageSystemInformationDisplayArrowDFly2;

  @NonNull
  public final ImageView imageSystemInformationDisplayArrowDFly3;

  @NonNull
  public final ImageView imageSystemInformationDisplayArrowDFly4;

  /**
   * Holds nested bindings rather than views; the children of each include are reached through
   * these objects, not through fields of this class.
   */
  @NonNull
  public final ItemDFlyCellBinding includePullDownList;

  @NonNull
  public final ItemDFlyCellBinding includePullDownList2;

  @NonNull
  public final ItemDFlyCellBinding includePullDownList3;

  @NonNull
  public final ItemDFlyCellBinding includePullDownList4;

  @NonNull
  public final ScrollView scrollView;

  /**
   * These use the app's AutoFontFitTextView type, so a plain TextView with the same id would fail
   * at the cast in bind.
   */
  @NonNull
  public final AutoFontFitTextView textConnectSwitchCh1;

  @NonNull
  public final AutoFontFitTextView textConnectSwitchCh2;

  @NonNull
  public final AutoFontFitTextView textConnectSwitchCh3;

  @NonNull
  public final AutoFontFitTextView textConnectSwitchCh4;

  /**
   * Each channel has a text and a matching Up text; bind finds them in pairs, channel 1 first.
   */
  @NonNull
  public final TextView textDFlyCh1;

  @NonNull
  public final TextView textDFlyCh1Up;

  @NonNull
  public final TextView textDFlyCh2;

  @NonNull
  public final TextView textDFlyCh2Up;

  @NonNull
  public final TextView textDFlyCh3;

  @NonNull
  public final TextView textDFlyCh3Up;

  @NonNull
  public final TextView textDFlyCh4;

  @NonNull
  public final TextView textDFlyCh4Up;

  @NonNull
  public final TextView textDflyChHelpMessage;

  /**
   * Eight dividers split the channel rows; channel 1 has only one divider and channel 2 has two.
   */
  @NonNull
  public final View viewDividerDFlyCh;

  @NonNull
  public final View viewDividerDFlyCh2;

  @NonNull
  public final View viewDividerDFlyCh2Bottom;

  @NonNull
  public final View viewDividerDFlyCh3Bottom;

  @NonNull
  public final View viewDividerDFlyCh3Top;

  @NonNull
  public final View viewDividerDFlyCh4Bottom;

  @NonNull
  public final View viewDividerDFlyCh4Top;

  @NonNull
  public final View viewDividerTop;

  /**
   * Arguments are positional, and many share a type, so swapping two Buttons, TextViews or Views
   * in the bind call still compiles but wires the wrong fields; the order here must match the call
   * in bind.
   */
  private FragmentDFlySwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDFlyCh1, @NonNull Button buttonDFlyCh2, @NonNull Button buttonDFlyCh3,
      @NonNull Button buttonDFlyCh4, @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout dFlyConstraintLayout,
      @NonNull ImageView imageSystemInformationDisplayArrowDFly1,
      @NonNull ImageView imageSystemInformationDisplayArrowDFly2,
      @NonNull ImageView imageSystemInformationDisplayArrowDFly3,
      @NonNull ImageView imageSystemInformationDisplayArrowDFly4,
      @NonNull ItemDFlyCellBinding includePullDownList,
      @NonNull ItemDFlyCellBinding includePullDownList2,
      @NonNull ItemDFlyCellBinding includePullDownList3,
      @NonNull ItemDFlyCellBinding includePullDownList4, @NonNull ScrollView scrollView,
      @NonNull AutoFontFitTextView textConnectSwitchCh1,
      @NonNull AutoFontFitTextView textConnectSwitchCh2,
      @NonNull AutoFontFitTextView textConnectSwitchCh3,
      @NonNull AutoFontFitTextView textConnectSwitchCh4, @NonNull TextView textDFlyCh1,
      @NonNull TextView textDFlyCh1Up, @NonNull TextView textDFlyCh2,
      @NonNull TextView textDFlyCh2Up, @NonNull TextView textDFlyCh3,
      @NonNull TextView textDFlyCh3Up, @NonNull TextView textDFlyCh4,
      @NonNull TextView textDFlyCh4Up, @NonNull TextView textDflyChHelpMessage,
      @NonNull View viewDividerDFlyCh, @NonNull View viewDividerDFlyCh2,
      @NonNull View viewDividerDFlyCh2Bottom, @NonNull View viewDividerDFlyCh3Bottom,
      @NonNull View viewDividerDFlyCh3Top, @NonNull View viewDividerDFlyCh4Bottom,
      @NonNull View viewDividerDFlyCh4Top, @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.buttonDFlyCh1 = buttonDFlyCh1;
    this.buttonDFlyCh2 = buttonDFlyCh2;
    this.buttonDFlyCh3 = buttonDFlyCh3;
    this.buttonDFlyCh4 = buttonDFlyCh4;
    this.constraintLayout = constraintLayout;
    this.dFlyConstraintLayout = dFlyConstraintLayout;
    this.imageSystemInformationDisplayArrowDFly1 = imageSystemInformationDisplayArrowDFly1;
    this.imageSystemInformationDisplayArrowDFly2 = imageSystemInformationDisplayArrowDFly2;
    this.imageSystemInformationDisplayArrowDFly3 = imageSystemInformationDisplayArrowDFly3;
    this.imageSystemInformationDisplayArrowDFly4 = imageSystemInformationDisplayArrowDFly4;
    this.includePullDownList = includePullDownList;
    this.includePullDownList2 = includePullDownList2;
    this.includePullDownList3 = includePullDownList3;
    this.includePullDownList4 = includePullDownList4;
    this.scrollView = scrollView;
    this.textConnectSwitchCh1 = textConnectSwitchCh1;
    this.textConnectSwitchCh2 = textConnectSwitchCh2;
    this.textConnectSwitchCh3 = textConnectSwitchCh3;
    this.textConnectSwitchCh4 = textConnectSwitchCh4;
    this.textDFlyCh1 = textDFlyCh1;
    this.textDFlyCh1Up = textDFlyCh1Up;
    this.textDFlyCh2 = textDFlyCh2;
    this.textDFlyCh2Up = textDFlyCh2Up;
    this.textDFlyCh3 = textDFlyCh3;
    this.textDFlyCh3Up = textDFlyCh3Up;
    this.textDFlyCh4 = textDFlyCh4;
    this.textDFlyCh4Up = textDFlyCh4Up;
    this.textDflyChHelpMessage = textDflyChHelpMessage;
    this.viewDividerDFlyCh = viewDividerDFlyCh;
    this.viewDividerDFlyCh2 = viewDividerDFlyCh2;
    this.viewDividerDFlyCh2Bottom = viewDividerDFlyCh2Bottom;
    this.viewDividerDFlyCh3Bottom = viewDividerDFlyCh3Bottom;
    this.viewDividerDFlyCh3Top = viewDividerDFlyCh3Top;
    this.viewDividerDFlyCh4Bottom = viewDividerDFlyCh4Bottom;
    this.viewDividerDFlyCh4Top = viewDividerDFlyCh4Top;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDFlySwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDFlySwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout root, which bind
    // needs, while parent still provides layout params; the view is then added by hand, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_d_fly_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDFlySwitchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // Every lookup sets id before searching, so a break leaves id at the first view that was not
    // found, and the code after the block reports that one.
    missingId: {
      // findViewById returns a generic type that is cast to the declared local, so a view with
      // this id but another class throws ClassCastException rather than breaking out.
      id = R.id.button_d_fly_ch1;
      Button buttonDFlyCh1 = rootView.findViewById(id);
      if (buttonDFlyCh1 == null) {
        break missingId;
      }

      id = R.id.button_d_fly_ch2;
      Button buttonDFlyCh2 = rootView.findViewById(id);
      if (buttonDFlyCh2 == null) {
        break missingId;
      }

      id = R.id.button_d_fly_ch3;
      Button buttonDFlyCh3 = rootView.findViewById(id);
      if (buttonDFlyCh3 == null) {
        break missingId;
      }

      id = R.id.button_d_fly_ch4;
      Button buttonDFlyCh4 = rootView.findViewById(id);
      if (buttonDFlyCh4 == null) {
        break missingId;
      }

      // findViewById also checks the root itself, so this only reaches a different
      // ConstraintLayout if the root does not carry this id.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Needs no null check or id change; a root that is not a ConstraintLayout throws
      // ClassCastException here, before any later lookup.
      ConstraintLayout dFlyConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.image_system_information_display_arrow_d_fly_1;
      ImageView imageSystemInformationDisplayArrowDFly1 = rootView.findViewById(id);
      if (imageSystemInformationDisplayArrowDFly1 == null) {
        break missingId;
      }

      id = R.id.image_system_information_display_arrow_d_fly_2;
      ImageView imageSystemInformationDisplayArrowDFly2 = rootView.findViewById(id);
      if (imageSystemInformationDisplayArrowDFly2 == null) {
        break missingId;
      }

      id = R.id.image_system_information_display_arrow_d_fly_3;
      ImageView imageSystemInformationDisplayArrowDFly3 = rootView.findViewById(id);
      if (imageSystemInformationDisplayArrowDFly3 == null) {
        break missingId;
      }

      id = R.id.image_system_information_display_arrow_d_fly_4;
      ImageView imageSystemInformationDisplayArrowDFly4 = rootView.findViewById(id);
      if (imageSystemInformationDisplayArrowDFly4 == null) {
        break missingId;
      }

      // The view found under this id is taken as the root of the first included pull-down list.
      id = R.id.include_pull_down_list;
      View includePullDownList = rootView.findViewById(id);
      if (includePullDownList == null) {
        break missingId;
      }
      // Binding happens at once, before later lookups, so anything ItemDFlyCellBinding.bind throws
      // comes out ahead of a missing view further down the order.
      ItemDFlyCellBinding binding_includePullDownList = ItemDFlyCellBinding.bind(includePullDownList);

      id = R.id.include_pull_down_list2;
      View includePullDownList2 = rootView.findViewById(id);
      if (includePullDownList2 == null) {
        break missingId;
      }
      // Same pattern as the first include, applied to the second channel's list.
      ItemDFlyCellBinding binding_includePullDownList2 = ItemDFlyCellBinding.bind(includePullDownList2);

      id = R.id.include_pull_down_list3;
      View includePullDownList3 = rootView.findViewById(id);
      if (includePullDownList3 == null) {
        break missingId;
      }
      ItemDFlyCellBinding binding_includePullDownList3 = ItemDFlyCellBinding.bind(includePullDownList3);

      id = R.id.include_pull_down_list4;
      View includePullDownList4 = rootView.findViewById(id);
      if (includePullDownList4 == null) {
        break missingId;
      }
      // After this line all four nested bindings exist; the order of the four is channel 1 to 4.
      ItemDFlyCellBinding binding_includePullDownList4 = ItemDFlyCellBinding.bind(includePullDownList4);

      // A single ScrollView is required; as with the other views, a view of another class with
      // this id ends in ClassCastException.
      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // Four connect-switch texts follow, one per channel, each required.
      id = R.id.text_connect_switch_ch1;
      AutoFontFitTextView textConnectSwitchCh1 = rootView.findViewById(id);
      if (textConnectSwitchCh1 == null) {
        break missingId;
      }

      id = R.id.text_connect_switch_ch2;
      AutoFontFitTextView textConnectSwitchCh2 = rootView.findViewById(id);
      if (textConnectSwitchCh2 == null) {
        break missingId;
      }

      id = R.id.text_connect_switch_ch3;
      AutoFontFitTextView textConnectSwitchCh3 = rootView.findViewById(id);
      if (textConnectSwitchCh3 == null) {
        break missingId;
      }

      id = R.id.text_connect_switch_ch4;
      AutoFontFitTextView textConnectSwitchCh4 = rootView.findViewById(id);
      if (textConnectSwitchCh4 == null) {
        break missingId;
      }

      // The eight channel texts are checked as pairs, plain then Up, for channels 1 through 4; if,
      // for example, text_d_fly_ch2_up is absent, the walk stops there and channels 3 and 4 are
      // never searched.
      id = R.id.text_d_fly_ch1;
      TextView textDFlyCh1 = rootView.findViewById(id);
      if (textDFlyCh1 == null) {
        break missingId;
      }

      id = R.id.text_d_fly_ch1_up;
      TextView textDFlyCh1Up = rootView.findViewById(id);
      if (textDFlyCh1Up == null) {
        break missingId;
      }

      id = R.id.text_d_fly_ch2;
      TextView textDFlyCh2 = rootView.findViewById(id);
      if (textDFlyCh2 == null) {
        break missingId;
      }

      id = R.id.text_d_fly_ch2_up;
      TextView textDFlyCh2Up = rootView.findViewById(id);
      if (textDFlyCh2Up == null) {
        break missingId;
      }

      id = R.id.text_d_fly_ch3;
      TextView textDFlyCh3 = rootView.findViewById(id);
      if (textDFlyCh3 == null) {
        break missingId;
      }

      id = R.id.text_d_fly_ch3_up;
      TextView textDFlyCh3Up = rootView.findViewById(id);
      if (textDFlyCh3Up == null) {
        break missingId;
      }

      id = R.id.text_d_fly_ch4;
      TextView textDFlyCh4 = rootView.findViewById(id);
      if (textDFlyCh4 == null) {
        break missingId;
      }

      id = R.id.text_d_fly_ch4_up;
      TextView textDFlyCh4Up = rootView.findViewById(id);
      if (textDFlyCh4Up == null) {
        break missingId;
      }

      // This resource is spelled dfly in its id, while the surrounding ids use d_fly.
      id = R.id.text_dfly_ch_help_message;
      TextView textDflyChHelpMessage = rootView.findViewById(id);
      if (textDflyChHelpMessage == null) {
        break missingId;
      }

      // Eight divider lookups follow: the unsuffixed channel divider, channel 2 and its bottom,
      // channel 3 bottom and top, channel 4 bottom and top, then the top divider.
      id = R.id.view_divider_d_fly_ch;
      View viewDividerDFlyCh = rootView.findViewById(id);
      if (viewDividerDFlyCh == null) {
        break missingId;
      }

      id = R.id.view_divider_d_fly_ch2;
      View viewDividerDFlyCh2 = rootView.findViewById(id);
      if (viewDividerDFlyCh2 == null) {
        break missingId;
      }

      id = R.id.view_divider_d_fly_ch2_bottom;
      View viewDividerDFlyCh2Bottom = rootView.findViewById(id);
      if (viewDividerDFlyCh2Bottom == null) {
        break missingId;
      }

      id = R.id.view_divider_d_fly_ch3_bottom;
      View viewDividerDFlyCh3Bottom = rootView.findViewById(id);
      if (viewDividerDFlyCh3Bottom == null) {
        break missingId;
      }

      id = R.id.view_divider_d_fly_ch3_top;
      View viewDividerDFlyCh3Top = rootView.findViewById(id);
      if (viewDividerDFlyCh3Top == null) {
        break missingId;
      }

      id = R.id.view_divider_d_fly_ch4_bottom;
      View viewDividerDFlyCh4Bottom = rootView.findViewById(id);
      if (viewDividerDFlyCh4Bottom == null) {
        break missingId;
      }

      id = R.id.view_divider_d_fly_ch4_top;
      View viewDividerDFlyCh4Top = rootView.findViewById(id);
      if (viewDividerDFlyCh4Top == null) {
        break missingId;
      }

      // The thirty-fifth and last lookup; passing it means every required view was found.
      id = R.id.view_divider_top;
      View viewDividerTop = rootView.findViewById(id);
      if (viewDividerTop == null) {
        break missingId;
      }

      // The root goes in twice, as rootView and as dFlyConstraintLayout; the include fields get
      // the nested bindings, not the raw include views.
      return new FragmentDFlySwitchBinding((ConstraintLayout) rootView, buttonDFlyCh1, buttonDFlyCh2,
          buttonDFlyCh3, buttonDFlyCh4, constraintLayout, dFlyConstraintLayout,
          imageSystemInformationDisplayArrowDFly1, imageSystemInformationDisplayArrowDFly2,
          imageSystemInformationDisplayArrowDFly3, imageSystemInformationDisplayArrowDFly4,
          binding_includePullDownList, binding_includePullDownList2, binding_includePullDownList3,
          binding_includePullDownList4, scrollView, textConnectSwitchCh1, textConnectSwitchCh2,
          textConnectSwitchCh3, textConnectSwitchCh4, textDFlyCh1, textDFlyCh1Up, textDFlyCh2,
          textDFlyCh2Up, textDFlyCh3, textDFlyCh3Up, textDFlyCh4, textDFlyCh4Up,
          textDflyChHelpMessage, viewDividerDFlyCh, viewDividerDFlyCh2, viewDividerDFlyCh2Bottom,
          viewDividerDFlyCh3Bottom, viewDividerDFlyCh3Top, viewDividerDFlyCh4Bottom,
          viewDividerDFlyCh4Top, viewDividerTop);
    }
    // Reached only through a break; getResourceName turns the int id into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
