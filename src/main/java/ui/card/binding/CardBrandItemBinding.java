/*
 * Wraps the card_brand_item layout: inflate builds the row and optionally attaches it, then bind
 * checks three child views under the root in a fixed order (logo, radio button, then name) and
 * either returns the binding or throws naming the first one absent.
 */
package ui.card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.adyen.checkout.ui.core.internal.ui.view.RoundCornerImageView;
import com.google.android.material.radiobutton.MaterialRadioButton;

import X2.a_2;
import X2.b_2;
import app.card.f_2;
import app.card.g_2;

public final class CardBrandItemBinding implements a_2 {
  private final ConstraintLayout rootView;

  public final RoundCornerImageView cardBrandLogo;

  public final MaterialRadioButton cardBrandRadioButton;

  public final AppCompatTextView cardBrandName;

  private CardBrandItemBinding(ConstraintLayout rootView, RoundCornerImageView cardBrandLogo,
      MaterialRadioButton cardBrandRadioButton, AppCompatTextView cardBrandName) {
    this.rootView = rootView;
    this.cardBrandLogo = cardBrandLogo;
    this.cardBrandRadioButton = cardBrandRadioButton;
    this.cardBrandName = cardBrandName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CardBrandItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params; the row joins parent through the explicit
    // addView below when attachToParent is true, so a null parent works only with attachToParent
    // false.
    View root = inflater.inflate(g_2.card_brand_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardBrandItemBinding bind(View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = f_2.imageView_cardBrandLogo;
      // Casting a null result does not throw, so the null check after it still catches an absent
      // view; a view of another class under this id fails with ClassCastException instead.
      RoundCornerImageView cardBrandLogo = (RoundCornerImageView) b_2.a(rootView, id);
      if (cardBrandLogo == null) {
        break missingId;
      }

      id = f_2.radioButton_cardBrand;
      MaterialRadioButton cardBrandRadioButton = (MaterialRadioButton) b_2.a(rootView, id);
      if (cardBrandRadioButton == null) {
        break missingId;
      }

      id = f_2.textView_cardBrandName;
      AppCompatTextView cardBrandName = (AppCompatTextView) b_2.a(rootView, id);
      if (cardBrandName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new CardBrandItemBinding((ConstraintLayout) rootView, cardBrandLogo, cardBrandRadioButton,
          cardBrandName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
