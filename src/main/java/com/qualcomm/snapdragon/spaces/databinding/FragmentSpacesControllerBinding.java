/*
 * Gives callers direct references to the views of the fragment_spaces_controller layout, so they
 * need no repeated lookups. Either inflate method builds the view tree from that layout resource,
 * may add it to a parent, and then passes it to bind. bind looks up each of the twelve required
 * children by ID and builds the binding only when all of them are found. The root view is cast to
 * ConstraintLayout, so the layout's root must be of that type. A missing child stops the lookups
 * and raises a NullPointerException that names the missing resource.
 */
package com.qualcomm.snapdragon.spaces.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualcomm.snapdragon.spaces.R;

/**
 * The constructor is private, so instances come only from bind, and every field is assigned once
 * and never changes.
 */
public final class FragmentSpacesControllerBinding implements ViewBinding {
  /**
   * This is the view that getRoot returns; it stays private and is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout spacesContainer;

  @NonNull
  public final AppCompatImageView spacesLogo;

  @NonNull
  public final AppCompatButton spacesMenu;

  @NonNull
  public final Guideline spacesProfileBottom;

  @NonNull
  public final Guideline spacesProfileBottomMargin;

  @NonNull
  public final Guideline spacesProfileTop;

  @NonNull
  public final Guideline spacesProfileTopMargin;

  @NonNull
  public final LinearLayoutCompat spacesReCenter;

  @NonNull
  public final AppCompatTextView spacesReCenterSubtitleText;

  @NonNull
  public final AppCompatTextView spacesReCenterText;

  @NonNull
  public final LinearLayoutCompat spacesTrackpad;

  @NonNull
  public final LinearLayoutCompat spacesTrackpadTiles;

  /**
   * Stores the references that bind found, with no further checks, so bind is the only gate for
   * null or missing views.
   */
  private FragmentSpacesControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout spacesContainer, @NonNull AppCompatImageView spacesLogo,
      @NonNull AppCompatButton spacesMenu, @NonNull Guideline spacesProfileBottom,
      @NonNull Guideline spacesProfileBottomMargin, @NonNull Guideline spacesProfileTop,
      @NonNull Guideline spacesProfileTopMargin, @NonNull LinearLayoutCompat spacesReCenter,
      @NonNull AppCompatTextView spacesReCenterSubtitleText,
      @NonNull AppCompatTextView spacesReCenterText, @NonNull LinearLayoutCompat spacesTrackpad,
      @NonNull LinearLayoutCompat spacesTrackpadTiles) {
    this.rootView = rootView;
    this.spacesContainer = spacesContainer;
    this.spacesLogo = spacesLogo;
    this.spacesMenu = spacesMenu;
    this.spacesProfileBottom = spacesProfileBottom;
    this.spacesProfileBottomMargin = spacesProfileBottomMargin;
    this.spacesProfileTop = spacesProfileTop;
    this.spacesProfileTopMargin = spacesProfileTopMargin;
    this.spacesReCenter = spacesReCenter;
    this.spacesReCenterSubtitleText = spacesReCenterSubtitleText;
    this.spacesReCenterText = spacesReCenterText;
    this.spacesTrackpad = spacesTrackpad;
    this.spacesTrackpadTiles = spacesTrackpadTiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and attachToParent false, so the returned root is detached and the caller
   * must add it to a hierarchy.
   */
  @NonNull
  public static FragmentSpacesControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpacesControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false even when a parent is given: the parent
    // still supplies layout params, the inflater returns the layout's own root rather than the
    // parent, and the add is done by the next lines.
    View root = inflater.inflate(R.layout.fragment_spaces_controller, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpacesControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.spaces_container;
      // findChildViewById searches the descendants of rootView for the ID; a view of a different
      // class under that ID would fail the assignment with a ClassCastException.
      ConstraintLayout spacesContainer = ViewBindings.findChildViewById(rootView, id);
      if (spacesContainer == null) {
        break missingId;
      }

      id = R.id.spaces_logo;
      AppCompatImageView spacesLogo = ViewBindings.findChildViewById(rootView, id);
      if (spacesLogo == null) {
        break missingId;
      }

      id = R.id.spaces_menu;
      AppCompatButton spacesMenu = ViewBindings.findChildViewById(rootView, id);
      if (spacesMenu == null) {
        break missingId;
      }

      // Guidelines draw nothing but are still views in the tree, so the layout must contain each
      // one or the binding fails.
      id = R.id.spaces_profile_bottom;
      Guideline spacesProfileBottom = ViewBindings.findChildViewById(rootView, id);
      if (spacesProfileBottom == null) {
        break missingId;
      }

      id = R.id.spaces_profile_bottom_margin;
      Guideline spacesProfileBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (spacesProfileBottomMargin == null) {
        break missingId;
      }

      id = R.id.spaces_profile_top;
      Guideline spacesProfileTop = ViewBindings.findChildViewById(rootView, id);
      if (spacesProfileTop == null) {
        break missingId;
      }

      id = R.id.spaces_profile_top_margin;
      Guideline spacesProfileTopMargin = ViewBindings.findChildViewById(rootView, id);
      if (spacesProfileTopMargin == null) {
        break missingId;
      }

      id = R.id.spaces_re_center;
      LinearLayoutCompat spacesReCenter = ViewBindings.findChildViewById(rootView, id);
      if (spacesReCenter == null) {
        break missingId;
      }

      id = R.id.spaces_re_center_subtitle_text;
      AppCompatTextView spacesReCenterSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (spacesReCenterSubtitleText == null) {
        break missingId;
      }

      id = R.id.spaces_re_center_text;
      AppCompatTextView spacesReCenterText = ViewBindings.findChildViewById(rootView, id);
      if (spacesReCenterText == null) {
        break missingId;
      }

      id = R.id.spaces_trackpad;
      LinearLayoutCompat spacesTrackpad = ViewBindings.findChildViewById(rootView, id);
      if (spacesTrackpad == null) {
        break missingId;
      }

      id = R.id.spaces_trackpad_tiles;
      LinearLayoutCompat spacesTrackpadTiles = ViewBindings.findChildViewById(rootView, id);
      if (spacesTrackpadTiles == null) {
        break missingId;
      }

      // The casts happen only after all twelve lookups succeed; a root that is not a
      // ConstraintLayout throws a ClassCastException here.
      return new FragmentSpacesControllerBinding((ConstraintLayout) rootView, spacesContainer,
          spacesLogo, spacesMenu, spacesProfileBottom, spacesProfileBottomMargin, spacesProfileTop,
          spacesProfileTopMargin, spacesReCenter, spacesReCenterSubtitleText, spacesReCenterText,
          spacesTrackpad, spacesTrackpadTiles);
    }
    // Reached only by a break, with id still holding the lookup that failed. getResourceName turns
    // that integer into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if spaces_menu is absent, the lookups for spaces_container and spaces_logo
    // succeed, the third breaks out, and the message names spaces_menu.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
