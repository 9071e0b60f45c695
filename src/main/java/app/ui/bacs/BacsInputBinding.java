/*
 * Holds direct references to the views of the input layout: four text fields and their four input
 * layouts, two switches, and two text views. inflate attaches the layout to the given parent and
 * then calls bind on that parent, so the parent becomes the root that getRoot returns. bind looks
 * up the twelve views one by one. It returns a binding only when every view is found, and
 * otherwise it throws with the name of the first missing view.
 */
package app.ui.bacs;

import bacsresources.BacsLayoutIds;
import bacsresources.BacsViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.adyen.checkout.ui.core.internal.ui.view.AdyenTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class BacsInputBinding implements ViewBinding {
  /**
   * The view the children were found under; when created through inflate, this is the parent
   * container, not a separate inflated root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AdyenTextInputEditText accountNumberInput;

  @NonNull
  public final AdyenTextInputEditText holderNameInput;

  @NonNull
  public final AdyenTextInputEditText shopperEmailInput;

  @NonNull
  public final AdyenTextInputEditText sortCodeInput;

  @NonNull
  public final SwitchCompat consentAccountSwitch;

  @NonNull
  public final SwitchCompat consentAmountSwitch;

  @NonNull
  public final TextInputLayout accountNumberLayout;

  @NonNull
  public final TextInputLayout holderNameLayout;

  @NonNull
  public final TextInputLayout shopperEmailLayout;

  @NonNull
  public final TextInputLayout sortCodeLayout;

  @NonNull
  public final TextView errorConsentAccountView;

  @NonNull
  public final TextView errorConsentAmountView;

  /**
   * Private so that instances come only from bind, which has already checked all twelve views for
   * null before calling it.
   */
  private BacsInputBinding(@NonNull View rootView,
      @NonNull AdyenTextInputEditText accountNumberInput,
      @NonNull AdyenTextInputEditText holderNameInput,
      @NonNull AdyenTextInputEditText shopperEmailInput,
      @NonNull AdyenTextInputEditText sortCodeInput, @NonNull SwitchCompat consentAccountSwitch,
      @NonNull SwitchCompat consentAmountSwitch,
      @NonNull TextInputLayout accountNumberLayout, @NonNull TextInputLayout holderNameLayout,
      @NonNull TextInputLayout shopperEmailLayout, @NonNull TextInputLayout sortCodeLayout,
      @NonNull TextView errorConsentAccountView, @NonNull TextView errorConsentAmountView) {
    this.rootView = rootView;
    this.accountNumberInput = accountNumberInput;
    this.holderNameInput = holderNameInput;
    this.shopperEmailInput = shopperEmailInput;
    this.sortCodeInput = sortCodeInput;
    this.consentAccountSwitch = consentAccountSwitch;
    this.consentAmountSwitch = consentAmountSwitch;
    this.accountNumberLayout = accountNumberLayout;
    this.holderNameLayout = holderNameLayout;
    this.shopperEmailLayout = shopperEmailLayout;
    this.sortCodeLayout = sortCodeLayout;
    this.errorConsentAccountView = errorConsentAccountView;
    this.errorConsentAmountView = errorConsentAmountView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BacsInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent" before anything is inflated, because parent
    // is both the attach target and the later root.
    Objects.requireNonNull(parent, "parent");
    // Inflating with a non-null parent attaches the new views to it, so bind can find them as
    // descendants of parent.
    inflater.inflate(BacsLayoutIds.bacs_direct_debit_input_view, parent);
    return BacsInputBinding.bind(parent);
  }

  @NonNull
  public static BacsInputBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing
    int id;
    // Each lookup first stores its id and then breaks out of this labelled block if the view is
    // absent. The code after the block uses id to name the view that failed. The lookup order
    // therefore decides which view is reported when several are missing. If a view exists but has
    // another class, the cast throws ClassCastException instead of reaching the block's exit.
    missingId: {
      id = BacsViewIds.editText_bankAccountNumber;
      AdyenTextInputEditText accountNumberInput =
          (AdyenTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (accountNumberInput == null) {
        break missingId;
      }

      id = BacsViewIds.editText_holderName;
      AdyenTextInputEditText holderNameInput =
          (AdyenTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (holderNameInput == null) {
        break missingId;
      }

      id = BacsViewIds.editText_shopperEmail;
      AdyenTextInputEditText shopperEmailInput =
          (AdyenTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (shopperEmailInput == null) {
        break missingId;
      }

      id = BacsViewIds.editText_sortCode;
      AdyenTextInputEditText sortCodeInput =
          (AdyenTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (sortCodeInput == null) {
        break missingId;
      }

      // The two switches are checked after the four text fields, so a layout missing both an edit
      // text and a switch reports the edit text.
      id = BacsViewIds.switch_consentAccount;
      SwitchCompat consentAccountSwitch =
          (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (consentAccountSwitch == null) {
        break missingId;
      }

      id = BacsViewIds.switch_consentAmount;
      SwitchCompat consentAmountSwitch =
          (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (consentAmountSwitch == null) {
        break missingId;
      }

      id = BacsViewIds.textInputLayout_bankAccountNumber;
      TextInputLayout accountNumberLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (accountNumberLayout == null) {
        break missingId;
      }

      id = BacsViewIds.textInputLayout_holderName;
      TextInputLayout holderNameLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (holderNameLayout == null) {
        break missingId;
      }

      id = BacsViewIds.textInputLayout_shopperEmail;
      TextInputLayout shopperEmailLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (shopperEmailLayout == null) {
        break missingId;
      }

      id = BacsViewIds.textInputLayout_sortCode;
      TextInputLayout sortCodeLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (sortCodeLayout == null) {
        break missingId;
      }

      // The two text views are looked up last, so a missing one is reported only when all ten
      // earlier views were found.
      id = BacsViewIds.textView_errorConsentAccount;
      TextView errorConsentAccountView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorConsentAccountView == null) {
        break missingId;
      }

      id = BacsViewIds.textView_errorConsentAmount;
      TextView errorConsentAmountView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorConsentAmountView == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded; the constructor's argument order must
      // match its parameter list, because several arguments share a type.
      return new BacsInputBinding(rootView, accountNumberInput, holderNameInput, shopperEmailInput,
          sortCodeInput, consentAccountSwitch, consentAmountSwitch, accountNumberLayout,
          holderNameLayout, shopperEmailLayout, sortCodeLayout, errorConsentAccountView,
          errorConsentAmountView);
    }
    // Turns the numeric id of the missing view into its resource name so that the exception
    // message identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
