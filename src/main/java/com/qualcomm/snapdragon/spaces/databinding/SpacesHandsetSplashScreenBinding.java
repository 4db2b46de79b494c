/*
 * Binds the spaces_handset_splash_screen layout: inflate builds the tree and optionally attaches
 * it, then bind finds its single required image view and casts the root to ConstraintLayout,
 * throwing a NullPointerException that names the ID if the image is missing.
 */
package com.qualcomm.snapdragon.spaces.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualcomm.snapdragon.spaces.R;

/**
 * The private constructor limits creation to bind.
 */
public final class SpacesHandsetSplashScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView spacesLogo2;

  private SpacesHandsetSplashScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView spacesLogo2) {
    this.rootView = rootView;
    this.spacesLogo2 = spacesLogo2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpacesHandsetSplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpacesHandsetSplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the actual attachment happens below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.spaces_handset_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpacesHandsetSplashScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // With a single lookup, any break out of this block means spaces_logo2 was not found under
    // rootView.
    missingId: {
      id = R.id.spaces_logo2;
      AppCompatImageView spacesLogo2 = ViewBindings.findChildViewById(rootView, id);
      if (spacesLogo2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new SpacesHandsetSplashScreenBinding((ConstraintLayout) rootView, spacesLogo2);
    }
    // Reached only after the failed lookup; the resource name is what the exception message
    // reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
