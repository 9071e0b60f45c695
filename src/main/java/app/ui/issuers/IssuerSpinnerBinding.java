/*
 * Gives typed access to the single AppCompatSpinner of the issuer spinner layout. inflate attaches
 * that layout to the given parent and then binds the same parent, so the parent becomes the root.
 * bind throws when the spinner cannot be found under the root.
 */
package app.ui.issuers;

import issuerresources.IssuerLayoutIds;
import issuerresources.IssuerViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.Objects;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class IssuerSpinnerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatSpinner issuersSpinner;

  private IssuerSpinnerBinding(@NonNull View rootView,
      @NonNull AppCompatSpinner issuersSpinner) {
    this.rootView = rootView;
    this.issuersSpinner = issuersSpinner;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IssuerSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent", because parent receives the layout and then
    // serves as the root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(IssuerLayoutIds.issuer_list_spinner_view, parent);
    return IssuerSpinnerBinding.bind(parent);
  }

  @NonNull
  public static IssuerSpinnerBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup leaves this block on null, and the code after it reports that id. A view
    // of another class fails at the cast instead.
    missingId: {
      id = IssuerViewIds.spinner_issuers;
      AppCompatSpinner issuersSpinner = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
      if (issuersSpinner == null) {
        break missingId;
      }

      return new IssuerSpinnerBinding(rootView, issuersSpinner);
    }
    // Turns the missing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
