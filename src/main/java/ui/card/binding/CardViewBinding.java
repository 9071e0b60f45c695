/*
 * Holds typed references to the 32 views of the card_view form, from the card number, expiry,
 * security code and holder inputs to the address, installments, KCP, social security number,
 * co-badge and store-switch views. inflate adds the layout's contents directly into a required
 * parent and then binds against that parent, so the parent itself becomes the root. bind checks
 * each id under the root in a fixed order and stops at the first that yields null, turning that id
 * into a readable resource name for the exception; only when every lookup succeeds is the binding
 * built.
 */
package ui.card.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.card.internal.ui.view.CardNumberInput;
import com.adyen.checkout.ui.core.internal.ui.view.AddressFormInput;
import com.adyen.checkout.ui.core.internal.ui.view.AdyenTextInputEditText;
import com.adyen.checkout.ui.core.internal.ui.view.ExpiryDateInput;
import com.adyen.checkout.ui.core.internal.ui.view.RoundCornerImageView;
import com.adyen.checkout.ui.core.internal.ui.view.SecurityCodeInput;
import com.adyen.checkout.ui.core.internal.ui.view.SocialSecurityNumberInput;
import com.google.android.material.textfield.TextInputLayout;

import X2.a_2;
import X2.b_2;
import app.card.f_2;
import app.card.g_2;

public final class CardViewBinding implements a_2 {
  /**
   * Typed as plain View rather than a layout class because the root is whatever parent inflate
   * received, or any view handed to bind; bind never casts it.
   */
  private final View rootView;

  /**
   * Fields are public final and set once in the constructor, so a binding keeps the views found at
   * bind time; inflating again produces a new binding rather than updating this one.
   */
  public final AddressFormInput addressFormInput;

  public final AppCompatAutoCompleteTextView addressLookupView;

  public final AppCompatAutoCompleteTextView installmentsView;

  public final LinearLayout cardBrandLogoContainer;

  /**
   * The primary and secondary logo frames and their image views are all required; bind throws if
   * the layout lacks either pair.
   */
  public final FrameLayout cardBrandLogoContainerPrimary;

  public final FrameLayout cardBrandLogoContainerSecondary;

  public final RoundCornerImageView cardBrandLogoPrimary;

  public final RoundCornerImageView cardBrandLogoSecondary;

  public final AdyenTextInputEditText cardHolderInput;

  public final CardNumberInput cardNumberInput;

  public final ExpiryDateInput expiryDateInput;

  public final AdyenTextInputEditText kcpBirthDateOrTaxNumberInput;

  public final AdyenTextInputEditText kcpCardPasswordInput;

  public final AdyenTextInputEditText postalCodeInput;

  public final SecurityCodeInput securityCodeInput;

  public final SocialSecurityNumberInput socialSecurityNumberInput;

  public final FragmentContainerView cardScanningFragment;

  public final RecyclerView cardListRecycler;

  public final RecyclerView cobadgeBrandsRecycler;

  public final SwitchCompat storePaymentMethodSwitch;

  /**
   * Each TextInputLayout field is looked up by its own textInputLayout_ id, separate from the
   * input ids, so both kinds of id must exist in the layout.
   */
  public final TextInputLayout addressLookupLayout;

  public final TextInputLayout cardHolderLayout;

  public final TextInputLayout cardNumberLayout;

  public final TextInputLayout expiryDateLayout;

  public final TextInputLayout installmentsLayout;

  public final TextInputLayout kcpBirthDateOrTaxNumberLayout;

  public final TextInputLayout kcpCardPasswordLayout;

  public final TextInputLayout postalCodeLayout;

  public final TextInputLayout securityCodeLayout;

  public final TextInputLayout socialSecurityNumberLayout;

  public final TextView cobadgeBrandsDescription;

  public final TextView cobadgeBrandsHeader;

  /**
   * Parameters are positional and many share a type: ten TextInputLayouts, four
   * AdyenTextInputEditTexts, and two each of RecyclerView, AppCompatAutoCompleteTextView,
   * TextView, FrameLayout and RoundCornerImageView. A reordering that still compiles would wire
   * views to the wrong fields, so the call at the end of bind must match this order.
   */
  private CardViewBinding(View rootView, AddressFormInput addressFormInput,
      AppCompatAutoCompleteTextView addressLookupView,
      AppCompatAutoCompleteTextView installmentsView, LinearLayout cardBrandLogoContainer,
      FrameLayout cardBrandLogoContainerPrimary, FrameLayout cardBrandLogoContainerSecondary,
      RoundCornerImageView cardBrandLogoPrimary, RoundCornerImageView cardBrandLogoSecondary,
      AdyenTextInputEditText cardHolderInput, CardNumberInput cardNumberInput,
      ExpiryDateInput expiryDateInput, AdyenTextInputEditText kcpBirthDateOrTaxNumberInput,
      AdyenTextInputEditText kcpCardPasswordInput, AdyenTextInputEditText postalCodeInput,
      SecurityCodeInput securityCodeInput, SocialSecurityNumberInput socialSecurityNumberInput,
      FragmentContainerView cardScanningFragment, RecyclerView cardListRecycler,
      RecyclerView cobadgeBrandsRecycler, SwitchCompat storePaymentMethodSwitch,
      TextInputLayout addressLookupLayout, TextInputLayout cardHolderLayout,
      TextInputLayout cardNumberLayout, TextInputLayout expiryDateLayout,
      TextInputLayout installmentsLayout, TextInputLayout kcpBirthDateOrTaxNumberLayout,
      TextInputLayout kcpCardPasswordLayout, TextInputLayout postalCodeLayout,
      TextInputLayout securityCodeLayout, TextInputLayout socialSecurityNumberLayout,
      TextView cobadgeBrandsDescription, TextView cobadgeBrandsHeader) {
    this.rootView = rootView;
    this.addressFormInput = addressFormInput;
    this.addressLookupView = addressLookupView;
    this.installmentsView = installmentsView;
    this.cardBrandLogoContainer = cardBrandLogoContainer;
    this.cardBrandLogoContainerPrimary = cardBrandLogoContainerPrimary;
    this.cardBrandLogoContainerSecondary = cardBrandLogoContainerSecondary;
    this.cardBrandLogoPrimary = cardBrandLogoPrimary;
    this.cardBrandLogoSecondary = cardBrandLogoSecondary;
    this.cardHolderInput = cardHolderInput;
    this.cardNumberInput = cardNumberInput;
    this.expiryDateInput = expiryDateInput;
    this.kcpBirthDateOrTaxNumberInput = kcpBirthDateOrTaxNumberInput;
    this.kcpCardPasswordInput = kcpCardPasswordInput;
    this.postalCodeInput = postalCodeInput;
    this.securityCodeInput = securityCodeInput;
    this.socialSecurityNumberInput = socialSecurityNumberInput;
    this.cardScanningFragment = cardScanningFragment;
    this.cardListRecycler = cardListRecycler;
    this.cobadgeBrandsRecycler = cobadgeBrandsRecycler;
    this.storePaymentMethodSwitch = storePaymentMethodSwitch;
    this.addressLookupLayout = addressLookupLayout;
    this.cardHolderLayout = cardHolderLayout;
    this.cardNumberLayout = cardNumberLayout;
    this.expiryDateLayout = expiryDateLayout;
    this.installmentsLayout = installmentsLayout;
    this.kcpBirthDateOrTaxNumberLayout = kcpBirthDateOrTaxNumberLayout;
    this.kcpCardPasswordLayout = kcpCardPasswordLayout;
    this.postalCodeLayout = postalCodeLayout;
    this.securityCodeLayout = securityCodeLayout;
    this.socialSecurityNumberLayout = socialSecurityNumberLayout;
    this.cobadgeBrandsDescription = cobadgeBrandsDescription;
    this.cobadgeBrandsHeader = cobadgeBrandsHeader;
  }

  /**
   * When the binding came from inflate, this returns the caller's parent, since that parent is
   * what bind received.
   */
  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is mandatory and there is no attach flag; a null parent is rejected before any
   * inflation, with the message naming the argument.
   */
  public static CardViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Two-argument inflate with a non-null parent attaches the inflated content to that parent.
    // The return value is ignored because bind then searches from parent, so getRoot returns the
    // caller's parent, and calling this twice on one parent adds the content again.
    inflater.inflate(g_2.card_view, parent);
    return bind(parent);
  }

  /**
   * The ids are checked in declaration order and the first one absent is reported, so when several
   * views are absent only the earliest in this sequence appears in the message. For example, with
   * both editText_cardNumber and textInputLayout_cardNumber absent, the exception names the edit
   * text id.
   */
  public static CardViewBinding bind(View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      // Each result is cast before the null check; casting null does not throw, so absence reaches
      // the break, while a view of a different class under the id fails with ClassCastException
      // rather than the missing-view message.
      id = f_2.addressFormInput;
      AddressFormInput addressFormInput = (AddressFormInput) b_2.a(rootView, id);
      if (addressFormInput == null) {
        break missingId;
      }

      id = f_2.autoCompleteTextView_addressLookup;
      AppCompatAutoCompleteTextView addressLookupView = (AppCompatAutoCompleteTextView) b_2.a(rootView, id);
      if (addressLookupView == null) {
        break missingId;
      }

      id = f_2.autoCompleteTextView_installments;
      AppCompatAutoCompleteTextView installmentsView = (AppCompatAutoCompleteTextView) b_2.a(rootView, id);
      if (installmentsView == null) {
        break missingId;
      }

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

      id = f_2.cardBrandLogo_container_secondary;
      FrameLayout cardBrandLogoContainerSecondary = (FrameLayout) b_2.a(rootView, id);
      if (cardBrandLogoContainerSecondary == null) {
        break missingId;
      }

      id = f_2.cardBrandLogo_imageView_primary;
      RoundCornerImageView cardBrandLogoPrimary = (RoundCornerImageView) b_2.a(rootView, id);
      if (cardBrandLogoPrimary == null) {
        break missingId;
      }

      id = f_2.cardBrandLogo_imageView_secondary;
      RoundCornerImageView cardBrandLogoSecondary = (RoundCornerImageView) b_2.a(rootView, id);
      if (cardBrandLogoSecondary == null) {
        break missingId;
      }

      id = f_2.editText_cardHolder;
      AdyenTextInputEditText cardHolderInput = (AdyenTextInputEditText) b_2.a(rootView, id);
      if (cardHolderInput == null) {
        break missingId;
      }

      // The card number, expiry date, security code and social security number inputs are cast to
      // their own input classes, so the layout must declare those classes, or subclasses of them,
      // under these ids.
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

      id = f_2.editText_kcpBirthDateOrTaxNumber;
      AdyenTextInputEditText kcpBirthDateOrTaxNumberInput = (AdyenTextInputEditText) b_2.a(rootView, id);
      if (kcpBirthDateOrTaxNumberInput == null) {
        break missingId;
      }

      id = f_2.editText_kcpCardPassword;
      AdyenTextInputEditText kcpCardPasswordInput = (AdyenTextInputEditText) b_2.a(rootView, id);
      if (kcpCardPasswordInput == null) {
        break missingId;
      }

      id = f_2.editText_postalCode;
      AdyenTextInputEditText postalCodeInput = (AdyenTextInputEditText) b_2.a(rootView, id);
      if (postalCodeInput == null) {
        break missingId;
      }

      id = f_2.editText_securityCode;
      SecurityCodeInput securityCodeInput = (SecurityCodeInput) b_2.a(rootView, id);
      if (securityCodeInput == null) {
        break missingId;
      }

      id = f_2.editText_socialSecurityNumber;
      SocialSecurityNumberInput socialSecurityNumberInput = (SocialSecurityNumberInput) b_2.a(rootView, id);
      if (socialSecurityNumberInput == null) {
        break missingId;
      }

      // The scanning container is bound like any other view; the binding only holds the
      // FragmentContainerView reference and places nothing in it.
      id = f_2.fragmentContainer_cardScanning;
      FragmentContainerView cardScanningFragment = (FragmentContainerView) b_2.a(rootView, id);
      if (cardScanningFragment == null) {
        break missingId;
      }

      id = f_2.recyclerView_cardList;
      RecyclerView cardListRecycler = (RecyclerView) b_2.a(rootView, id);
      if (cardListRecycler == null) {
        break missingId;
      }

      id = f_2.recyclerView_cobadgeBrands;
      RecyclerView cobadgeBrandsRecycler = (RecyclerView) b_2.a(rootView, id);
      if (cobadgeBrandsRecycler == null) {
        break missingId;
      }

      // Required like every other view, so hiding it at runtime has to be done through visibility
      // rather than by removing it from the layout, or bind throws.
      id = f_2.switch_storePaymentMethod;
      SwitchCompat storePaymentMethodSwitch = (SwitchCompat) b_2.a(rootView, id);
      if (storePaymentMethodSwitch == null) {
        break missingId;
      }

      id = f_2.textInputLayout_addressLookup;
      TextInputLayout addressLookupLayout = (TextInputLayout) b_2.a(rootView, id);
      if (addressLookupLayout == null) {
        break missingId;
      }

      id = f_2.textInputLayout_cardHolder;
      TextInputLayout cardHolderLayout = (TextInputLayout) b_2.a(rootView, id);
      if (cardHolderLayout == null) {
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

      id = f_2.textInputLayout_installments;
      TextInputLayout installmentsLayout = (TextInputLayout) b_2.a(rootView, id);
      if (installmentsLayout == null) {
        break missingId;
      }

      id = f_2.textInputLayout_kcpBirthDateOrTaxNumber;
      TextInputLayout kcpBirthDateOrTaxNumberLayout = (TextInputLayout) b_2.a(rootView, id);
      if (kcpBirthDateOrTaxNumberLayout == null) {
        break missingId;
      }

      id = f_2.textInputLayout_kcpCardPassword;
      TextInputLayout kcpCardPasswordLayout = (TextInputLayout) b_2.a(rootView, id);
      if (kcpCardPasswordLayout == null) {
        break missingId;
      }

      id = f_2.textInputLayout_postalCode;
      TextInputLayout postalCodeLayout = (TextInputLayout) b_2.a(rootView, id);
      if (postalCodeLayout == null) {
        break missingId;
      }

      id = f_2.textInputLayout_securityCode;
      TextInputLayout securityCodeLayout = (TextInputLayout) b_2.a(rootView, id);
      if (securityCodeLayout == null) {
        break missingId;
      }

      id = f_2.textInputLayout_socialSecurityNumber;
      TextInputLayout socialSecurityNumberLayout = (TextInputLayout) b_2.a(rootView, id);
      if (socialSecurityNumberLayout == null) {
        break missingId;
      }

      id = f_2.textView_cobadgeBrandsDescription;
      TextView cobadgeBrandsDescription = (TextView) b_2.a(rootView, id);
      if (cobadgeBrandsDescription == null) {
        break missingId;
      }

      // This is the last check; reaching the return below means all 32 lookups were non-null.
      id = f_2.textView_cobadgeBrandsHeader;
      TextView cobadgeBrandsHeader = (TextView) b_2.a(rootView, id);
      if (cobadgeBrandsHeader == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, which is also the lookup order
      // above.
      return new CardViewBinding(rootView, addressFormInput, addressLookupView, installmentsView,
          cardBrandLogoContainer, cardBrandLogoContainerPrimary, cardBrandLogoContainerSecondary,
          cardBrandLogoPrimary, cardBrandLogoSecondary, cardHolderInput, cardNumberInput,
          expiryDateInput, kcpBirthDateOrTaxNumberInput, kcpCardPasswordInput, postalCodeInput,
          securityCodeInput, socialSecurityNumberInput, cardScanningFragment, cardListRecycler,
          cobadgeBrandsRecycler, storePaymentMethodSwitch, addressLookupLayout, cardHolderLayout,
          cardNumberLayout, expiryDateLayout, installmentsLayout, kcpBirthDateOrTaxNumberLayout,
          kcpCardPasswordLayout, postalCodeLayout, securityCodeLayout, socialSecurityNumberLayout,
          cobadgeBrandsDescription, cobadgeBrandsHeader);
    }
    // getResourceName resolves the id through rootView's resources into a package:type/entry name;
    // an id with no resource entry makes it throw Resources.NotFoundException instead of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
