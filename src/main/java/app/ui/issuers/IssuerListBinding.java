/*
 * Gives typed access to the single RecyclerView of the issuer list layout. inflate attaches that
 * layout to the given parent and then calls bind on the same parent, so the parent becomes the
 * binding's root. bind throws when the RecyclerView cannot be found under the root.
 */
package app.ui.issuers;

import issuerresources.IssuerLayoutIds;
import issuerresources.IssuerViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class IssuerListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView issuersRecyclerView;

  private IssuerListBinding(@NonNull View rootView,
      @NonNull RecyclerView issuersRecyclerView) {
    this.rootView = rootView;
    this.issuersRecyclerView = issuersRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IssuerListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent", because parent receives the layout and then
    // becomes the root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(IssuerLayoutIds.issuer_list_recycler_view, parent);
    return IssuerListBinding.bind(parent);
  }

  @NonNull
  public static IssuerListBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup; a null result leaves the block, and the code after it names that
    // id in the exception.
    missingId: {
      id = IssuerViewIds.recycler_issuers;
      RecyclerView issuersRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (issuersRecyclerView == null) {
        break missingId;
      }

      return new IssuerListBinding(rootView, issuersRecyclerView);
    }
    // Turns the missing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
