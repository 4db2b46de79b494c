/*
 * Typed view binding for a layout whose root must be a ConstraintLayout. Both inflate overloads
 * inflate the layout and pass the root to bind, which casts and wraps it, and getRoot returns that
 * same view.
 */
package com.qualcomm.snapdragon.spaces.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.qualcomm.snapdragon.spaces.R;

/**
 * Typed handle to the fragment_recenter_controller layout, which has no child views to look up.
 */
public final class FragmentRecenterControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentRecenterControllerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecenterControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecenterControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root gets layout parameters from parent but is itself
    // returned, then adds it when asked. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recenter_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecenterControllerBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new FragmentRecenterControllerBinding((ConstraintLayout) rootView);
  }
}
