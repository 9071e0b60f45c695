/*
 * Wraps the brand_logo layout: inflate builds the view tree and passes its root to bind, which
 * requires one image view under that root and either returns the binding holding both or throws
 * when that view is absent.
 */
package ui.card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adyen.checkout.ui.core.internal.ui.view.RoundCornerImageView;

import X2.a_2;
import X2.b_2;
import app.card.f_2;
import app.card.g_2;

public final class BrandLogoBinding implements a_2 {
  private final FrameLayout rootView;

  public final RoundCornerImageView brandLogo;

  private BrandLogoBinding(FrameLayout rootView, RoundCornerImageView brandLogo) {
    this.rootView = rootView;
    this.brandLogo = brandLogo;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static BrandLogoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the parent shape the root's layout params while
    // leaving the add under the caller's control.
    View root = inflater.inflate(g_2.brand_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BrandLogoBinding bind(View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = f_2.imageView_brandLogo;
      RoundCornerImageView brandLogo = (RoundCornerImageView) b_2.a(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      // bind requires rootView to be a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new BrandLogoBinding((FrameLayout) rootView, brandLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
