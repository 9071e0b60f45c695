/*
 * Wraps the installment_view layout: inflate builds it detached, adds it to parent only when
 * asked, and bind requires one text view under the root, either returning the binding or throwing
 * with that id's resource name.
 */
package ui.card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import X2.a_2;
import X2.b_2;
import app.card.f_2;
import app.card.g_2;

public final class InstallmentViewBinding implements a_2 {
  private final LinearLayout rootView;

  public final AppCompatTextView installmentOption;

  private InstallmentViewBinding(LinearLayout rootView, AppCompatTextView installmentOption) {
    this.rootView = rootView;
    this.installmentOption = installmentOption;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static InstallmentViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent false here keeps the inflater from adding the view, so the explicit addView
    // below is the only place it joins parent, and only when the flag is true.
    View root = inflater.inflate(g_2.installment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InstallmentViewBinding bind(View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = f_2.textView_installmentOption;
      AppCompatTextView installmentOption = (AppCompatTextView) b_2.a(rootView, id);
      if (installmentOption == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new InstallmentViewBinding((LinearLayout) rootView, installmentOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
