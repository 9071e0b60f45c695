/*
 * Holds typed references to the nine views of the stored_card_view layout: the logo container,
 * frame and image, plus the card number, expiry date and security code inputs with their layouts.
 * inflate adds the layout's contents into a required parent and binds against that parent, so the
 * parent becomes the root. bind checks each id in order, stops at the first null result and throws
 * with that id's resource name; otherwise it builds the binding.
 */
package ui.card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.adyen.checkout.card.internal.ui.view.CardNumberInput;
import com.adyen.checkout.ui.core.internal.ui.view.ExpiryDateInput;
import com.adyen.checkout.ui.core.internal.ui.view.RoundCornerImageView;
import com.adyen.checkout.ui.core.internal.ui.view.SecurityCodeInput;
import com.google.android.material.textfield.TextInputLayout;

import X2.a_2;
import X2.b_2;
import app.card.f_2;
import app.card.g_2;

public final class StoredCardViewBinding implements a_2 {
  /**
   * Plain View because the root is the parent given to inflate, or any view passed to bind; no
   * cast is applied to it.
   */
  private final View rootView;

  public final LinearLayout cardBrandLogoContainer;

  public final FrameLayout cardBrandLogoContainerPrimary;

  public final RoundCornerImageView cardBrandLogoPrimary;

  public final CardNumberInput cardNumberInput;

  public final ExpiryDateInput expiryDateInput;

  public final SecurityCodeInput securityCodeInput;

  public final TextInputLayout cardNumberLayout;

  public final TextInputLayout expiryDateLayout;

  public final TextInputLayout securityCodeLayout;

  private StoredCardViewBinding(View rootView, LinearLayout cardBrandLogoContainer,
      FrameLayout cardBrandLogoContainerPrimary, RoundCornerImageView cardBrandLogoPrimary,
      CardNumberInput cardNumberInput, ExpiryDateInput expiryDateInput,
      SecurityCodeInput securityCodeInput, TextInputLayout cardNumberLayout,
      TextInputLayout expiryDateLayout, TextInputLayout securityCodeLayout) {
    this.rootView = rootView;
    this.cardBrandLogoContainer = cardBrandLogoContainer;
    this.cardBrandLogoContainerPrimary = cardBrandLogoContainerPrimary;
    this.cardBrandLogoPrimary = cardBrandLogoPrimary;
    this.cardNumberInput = cardNumberInput;
    this.expiryDateInput = expiryDateInput;
    this.securityCodeInput = securityCodeInput;
    this.cardNumberLayout = cardNumberLayout;
    this.expiryDateLayout = expiryDateLayout;
    this.securityCodeLayout = securityCodeLayout;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * A null parent is rejected up front with a NullPointerException whose message is the argument
   * name, before anything is inflated.
   */
  public static StoredCardViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this form of inflate attaches the content to parent; bind then starts
    // from parent, so getRoot returns it.
    inflater.inflate(g_2.stored_card_view, parent);
    return bind(parent);
  }

  /**
   * Only the primary logo frame and image are required here, with no secondary logo field. The ids
   * are the same f_2 constants CardViewBinding uses for the matching fields, so changing one of
   * them affects both bindings.
   */
  public static StoredCardViewBinding bind(View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = f_2.cardBrandLogo_container;
      LinearLayout cardBrandLogoContainer = (LinearLayout) b_2.a(rootView, id);
      if (cardBrandLogoContainer == null) {
        break missingId;
      }

      id = f_2.cardBrandLogo_container_primary;
      FrameLayout cardBrandLogoContainerPrimary = (FrameLayout) b_2.a(rootView, id);
      if (cardBrandLogoContainerPrimary == null) {
        break missingId;
      }

      id = f_2.cardBrandLogo_imageView_primary;
      RoundCornerImageView cardBrandLogoPrimary = (RoundCornerImageView) b_2.a(rootView, id);
      if (cardBrandLogoPrimary == null) {
        break missingId;
      }

      id = f_2.editText_cardNumber;
      CardNumberInput cardNumberInput = (CardNumberInput) b_2.a(rootView, id);
      if (cardNumberInput == null) {
        break missingId;
      }

      id = f_2.editText_expiryDate;
      ExpiryDateInput expiryDateInput = (ExpiryDateInput) b_2.a(rootView, id);
      if (expiryDateInput == null) {
        break missingId;
      }

      // As everywhere in bind, a null result leads to the break, but a view of another class under
      // the id throws ClassCastException from the cast first.
      id = f_2.editText_securityCode;
      SecurityCodeInput securityCodeInput = (SecurityCodeInput) b_2.a(rootView, id);
      if (securityCodeInput == null) {
        break missingId;
      }

      id = f_2.textInputLayout_cardNumber;
      TextInputLayout cardNumberLayout = (TextInputLayout) b_2.a(rootView, id);
      if (cardNumberLayout == null) {
        break missingId;
      }

      id = f_2.textInputLayout_expiryDate;
      TextInputLayout expiryDateLayout = (TextInputLayout) b_2.a(rootView, id);
      if (expiryDateLayout == null) {
        break missingId;
      }

      id = f_2.textInputLayout_securityCode;
      TextInputLayout securityCodeLayout = (TextInputLayout) b_2.a(rootView, id);
      if (securityCodeLayout == null) {
        break missingId;
      }

      // Argument order matches the constructor's parameters; the three TextInputLayouts share a
      // type, so swapping them would still compile but bind the wrong views.
      return new StoredCardViewBinding(rootView, cardBrandLogoContainer,
          cardBrandLogoContainerPrimary, cardBrandLogoPrimary, cardNumberInput, expiryDateInput,
          securityCodeInput, cardNumberLayout, expiryDateLayout, securityCodeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
