/*
 * Binds the payment control layout: the inflated root FrameLayout plus three required children
 * found by id. If any child is absent, binding fails with a NullPointerException naming it.
 */
package cynelia.com.occasio.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.LayoutIds;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class PaymentControlFragmentViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loadingFrame;

  @NonNull
  public final CircularProgressIndicator loadingProgressBar;

  @NonNull
  public final LinearLayout rootLinearLayout;

  @NonNull
  public final FrameLayout rootFrame;

  private PaymentControlFragmentViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootFrame, @NonNull FrameLayout loadingFrame,
      @NonNull CircularProgressIndicator loadingProgressBar,
      @NonNull LinearLayout rootLinearLayout) {
    this.rootView = rootView;
    this.loadingFrame = loadingFrame;
    this.loadingProgressBar = loadingProgressBar;
    this.rootLinearLayout = rootLinearLayout;
    this.rootFrame = rootFrame;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentControlFragmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view by hand means parent only supplies
    // layout parameters during inflation. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(LayoutIds.payment_control_fragment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentControlFragmentViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as rootFrame, so rootView must be a FrameLayout, or this cast
      // throws ClassCastException before any id is checked.
      FrameLayout rootFrame = (FrameLayout) rootView;

      // id is set before each lookup so the break below reports the first missing view, checked in
      // the order loading frame, progress bar, linear layout.
      id = ResourceIds.payment_control_loading_frame_layout;
      FrameLayout loadingFrame = (FrameLayout) rootView.findViewById(id);
      if (loadingFrame == null) {
        break missingId;
      }

      id = ResourceIds.payment_control_loading_progress_bar;
      CircularProgressIndicator loadingProgressBar = (CircularProgressIndicator) rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = ResourceIds.root_linear_layout_view;
      LinearLayout rootLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (rootLinearLayout == null) {
        break missingId;
      }

      // The constructor takes rootFrame second, ahead of the three looked-up views, unlike the
      // field order; rootView and rootFrame are the same object.
      return new PaymentControlFragmentViewBinding((FrameLayout) rootView, rootFrame, loadingFrame,
          loadingProgressBar, rootLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
