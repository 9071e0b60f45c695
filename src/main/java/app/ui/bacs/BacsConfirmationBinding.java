/*
 * Holds direct references to the four text fields of the confirmation layout and the four input
 * layouts around them, so callers read fields instead of looking views up again. inflate adds the
 * layout to the given parent and then calls bind on that parent. bind looks up each view by id and
 * builds the binding only when all eight are found. Because of this, the parent rather than the
 * inflated layout becomes the root that getRoot returns.
 */
package app.ui.bacs;

import bacsresources.BacsLayoutIds;
import bacsresources.BacsViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adyen.checkout.ui.core.internal.ui.view.AdyenTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class BacsConfirmationBinding implements ViewBinding {
  /**
   * The view the children were found under; after inflate, this is the parent that was passed in.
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
  public final TextInputLayout accountNumberLayout;

  @NonNull
  public final TextInputLayout holderNameLayout;

  @NonNull
  public final TextInputLayout shopperEmailLayout;

  @NonNull
  public final TextInputLayout sortCodeLayout;

  /**
   * Private so that instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private BacsConfirmationBinding(@NonNull View rootView,
      @NonNull AdyenTextInputEditText accountNumberInput,
      @NonNull AdyenTextInputEditText holderNameInput,
      @NonNull AdyenTextInputEditText shopperEmailInput,
      @NonNull AdyenTextInputEditText sortCodeInput,
      @NonNull TextInputLayout accountNumberLayout, @NonNull TextInputLayout holderNameLayout,
      @NonNull TextInputLayout shopperEmailLayout, @NonNull TextInputLayout sortCodeLayout) {
    this.rootView = rootView;
    this.accountNumberInput = accountNumberInput;
    this.holderNameInput = holderNameInput;
    this.shopperEmailInput = shopperEmailInput;
    this.sortCodeInput = sortCodeInput;
    this.accountNumberLayout = accountNumberLayout;
    this.holderNameLayout = holderNameLayout;
    this.shopperEmailLayout = shopperEmailLayout;
    this.sortCodeLayout = sortCodeLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BacsConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with the message "parent" before inflating, because the layout is attached to parent
    // and parent then serves as the binding root.
    Objects.requireNonNull(parent, "parent");
    // This two-argument inflate attaches the inflated views to parent, which is why bind can then
    // find them under parent.
    inflater.inflate(BacsLayoutIds.bacs_direct_debit_confirmation_view, parent);
    return BacsConfirmationBinding.bind(parent);
  }

  @NonNull
  public static BacsConfirmationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing
    int id;
    // Each step stores its id before the lookup and breaks out of this block on a null result. The
    // code after the block therefore reports the first missing view in lookup order. A view found
    // with an unexpected class fails at the cast with ClassCastException instead.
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

      // Reached only when all eight lookups returned a view.
      return new BacsConfirmationBinding(rootView, accountNumberInput, holderNameInput, shopperEmailInput,
          sortCodeInput, accountNumberLayout, holderNameLayout, shopperEmailLayout, sortCodeLayout
      );
    }
    // Turns the numeric id of the missing view into its resource name so that the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
