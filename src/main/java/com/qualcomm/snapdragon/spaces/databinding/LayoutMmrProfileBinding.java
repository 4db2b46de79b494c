/*
 * Holds typed references to the thirteen required children of the layout_mmr_profile layout: a
 * switch, five buttons, six guidelines and an inner ConstraintLayout. inflate builds the tree from
 * the layout resource, adds it to a parent only when asked, and hands the root to bind. bind
 * resolves the children one at a time in a fixed order and constructs the binding only after every
 * lookup succeeds. The root must itself be a ConstraintLayout, because bind casts it. If any child
 * is missing, the first one that fails is reported by name in a NullPointerException.
 */
package com.qualcomm.snapdragon.spaces.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualcomm.snapdragon.spaces.R;

/**
 * Its only entry points are the static inflate and bind methods, since the constructor is private.
 * Each public field is final and set once.
 */
public final class LayoutMmrProfileBinding implements ViewBinding {
  /**
   * Exposed through getRoot only, and typed as ConstraintLayout to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat deviceOnOff;

  @NonNull
  public final AppCompatButton mmrMenu;

  @NonNull
  public final Guideline mmrProfileBottom;

  @NonNull
  public final Guideline mmrProfileBottomMargin;

  @NonNull
  public final Guideline mmrProfileHorizontalCenter;

  @NonNull
  public final Guideline mmrProfileTop;

  @NonNull
  public final Guideline mmrProfileTopMargin;

  @NonNull
  public final Guideline mmrProfileVerticalCenter;

  @NonNull
  public final AppCompatButton mmrSqueeze;

  @NonNull
  public final AppCompatButton mmrThumbstick;

  @NonNull
  public final AppCompatButton mmrTrackpad;

  @NonNull
  public final AppCompatButton mmrTrigger;

  @NonNull
  public final ConstraintLayout profileContainer;

  /**
   * Assigns the already validated references; it performs no lookups of its own.
   */
  private LayoutMmrProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat deviceOnOff, @NonNull AppCompatButton mmrMenu,
      @NonNull Guideline mmrProfileBottom, @NonNull Guideline mmrProfileBottomMargin,
      @NonNull Guideline mmrProfileHorizontalCenter, @NonNull Guideline mmrProfileTop,
      @NonNull Guideline mmrProfileTopMargin, @NonNull Guideline mmrProfileVerticalCenter,
      @NonNull AppCompatButton mmrSqueeze, @NonNull AppCompatButton mmrThumbstick,
      @NonNull AppCompatButton mmrTrackpad, @NonNull AppCompatButton mmrTrigger,
      @NonNull ConstraintLayout profileContainer) {
    this.rootView = rootView;
    this.deviceOnOff = deviceOnOff;
    this.mmrMenu = mmrMenu;
    this.mmrProfileBottom = mmrProfileBottom;
    this.mmrProfileBottomMargin = mmrProfileBottomMargin;
    this.mmrProfileHorizontalCenter = mmrProfileHorizontalCenter;
    this.mmrProfileTop = mmrProfileTop;
    this.mmrProfileTopMargin = mmrProfileTopMargin;
    this.mmrProfileVerticalCenter = mmrProfileVerticalCenter;
    this.mmrSqueeze = mmrSqueeze;
    this.mmrThumbstick = mmrThumbstick;
    this.mmrTrackpad = mmrTrackpad;
    this.mmrTrigger = mmrTrigger;
    this.profileContainer = profileContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A shortcut for inflating without a parent, which leaves the new root unattached.
   */
  @NonNull
  public static LayoutMmrProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMmrProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here so the inflater returns the layout root itself. Adding it to the parent
    // is left to the next step, driven by attachToParent.
    View root = inflater.inflate(R.layout.layout_mmr_profile, parent, false);
    // A null parent combined with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMmrProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The labelled block works as an early exit. Each failed lookup breaks out, skipping the
    // construction at the end and leaving id on the failing resource.
    missingId: {
      id = R.id.device_on_off;
      // The switch is looked up first, so when several views are missing it is the one reported.
      SwitchCompat deviceOnOff = ViewBindings.findChildViewById(rootView, id);
      if (deviceOnOff == null) {
        break missingId;
      }

      id = R.id.mmr_menu;
      AppCompatButton mmrMenu = ViewBindings.findChildViewById(rootView, id);
      if (mmrMenu == null) {
        break missingId;
      }

      id = R.id.mmr_profile_bottom;
      Guideline mmrProfileBottom = ViewBindings.findChildViewById(rootView, id);
      if (mmrProfileBottom == null) {
        break missingId;
      }

      id = R.id.mmr_profile_bottom_margin;
      Guideline mmrProfileBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (mmrProfileBottomMargin == null) {
        break missingId;
      }

      id = R.id.mmr_profile_horizontal_center;
      Guideline mmrProfileHorizontalCenter = ViewBindings.findChildViewById(rootView, id);
      if (mmrProfileHorizontalCenter == null) {
        break missingId;
      }

      id = R.id.mmr_profile_top;
      Guideline mmrProfileTop = ViewBindings.findChildViewById(rootView, id);
      if (mmrProfileTop == null) {
        break missingId;
      }

      id = R.id.mmr_profile_top_margin;
      Guideline mmrProfileTopMargin = ViewBindings.findChildViewById(rootView, id);
      if (mmrProfileTopMargin == null) {
        break missingId;
      }

      id = R.id.mmr_profile_vertical_center;
      Guideline mmrProfileVerticalCenter = ViewBindings.findChildViewById(rootView, id);
      if (mmrProfileVerticalCenter == null) {
        break missingId;
      }

      id = R.id.mmr_squeeze;
      AppCompatButton mmrSqueeze = ViewBindings.findChildViewById(rootView, id);
      if (mmrSqueeze == null) {
        break missingId;
      }

      id = R.id.mmr_thumbstick;
      AppCompatButton mmrThumbstick = ViewBindings.findChildViewById(rootView, id);
      if (mmrThumbstick == null) {
        break missingId;
      }

      id = R.id.mmr_trackpad;
      AppCompatButton mmrTrackpad = ViewBindings.findChildViewById(rootView, id);
      if (mmrTrackpad == null) {
        break missingId;
      }

      id = R.id.mmr_trigger;
      AppCompatButton mmrTrigger = ViewBindings.findChildViewById(rootView, id);
      if (mmrTrigger == null) {
        break missingId;
      }

      id = R.id.profile_container;
      // profileContainer is searched among the descendants of rootView, so it must be a nested
      // view and cannot be the root itself.
      ConstraintLayout profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      // Runs only when all thirteen lookups returned non-null. The ClassCastException from the
      // root cast can occur only at this point.
      return new LayoutMmrProfileBinding((ConstraintLayout) rootView, deviceOnOff, mmrMenu,
          mmrProfileBottom, mmrProfileBottomMargin, mmrProfileHorizontalCenter, mmrProfileTop,
          mmrProfileTopMargin, mmrProfileVerticalCenter, mmrSqueeze, mmrThumbstick, mmrTrackpad,
          mmrTrigger, profileContainer);
    }
    // The integer ID is converted to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking mmr_trigger passes the eleven lookups before it and then fails
    // with a message naming mmr_trigger.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
