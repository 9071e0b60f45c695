/*
 * Wraps the fragment_card_scanning layout: inflate creates it without attaching and adds it only
 * when asked, and bind requires the scan button image view under the root, throwing with its
 * resource name if that view is absent.
 */
package ui.card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import X2.a_2;
import X2.b_2;
import app.card.f_2;
import app.card.g_2;

public final class ScanCardBinding implements a_2 {
  private final LinearLayout rootView;

  public final ImageView scanButton;

  private ScanCardBinding(LinearLayout rootView, ImageView scanButton) {
    this.rootView = rootView;
    this.scanButton = scanButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ScanCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Because the inflater never attaches, getRoot returns the inflated layout itself, not parent,
    // whichever way the flag is set.
    View root = inflater.inflate(g_2.fragment_card_scanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScanCardBinding bind(View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = f_2.scan_button;
      ImageView scanButton = (ImageView) b_2.a(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root type throws ClassCastException here.
      return new ScanCardBinding((LinearLayout) rootView, scanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
