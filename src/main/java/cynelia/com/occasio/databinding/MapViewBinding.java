/*
 * Binds the map layout's four required child views into final fields, checking that each one
 * exists so callers can use them without null checks.
 */
package cynelia.com.occasio.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.DirectionInfoTextView;

import io.attractions.renvelor.MapView;

public final class MapViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout controlsContainer;

  @NonNull
  public final DirectionInfoTextView directionsInfoLabel;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView routeOptionsButton;

  private MapViewBinding(@NonNull View rootView, @NonNull RelativeLayout controlsContainer,
      @NonNull DirectionInfoTextView directionsInfoLabel, @NonNull MapView mapView,
      @NonNull ImageView routeOptionsButton) {
    this.rootView = rootView;
    this.controlsContainer = controlsContainer;
    this.directionsInfoLabel = directionsInfoLabel;
    this.mapView = mapView;
    this.routeOptionsButton = routeOptionsButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit null check makes a missing parent fail with the message "parent" before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent. Binding then searches parent itself,
    // so getRoot returns the parent view rather than a separate layout root.
    inflater.inflate(LayoutIds.map_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MapViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a view is missing, the break leaves id naming
    // that view. Only the first missing view in this order is reported: if
    // directions_info_label_tv and map_view are both absent, the message names only
    // directions_info_label_tv.
    missingId: {
      id = ResourceIds.controls_container;
      RelativeLayout controlsContainer = (RelativeLayout) rootView.findViewById(id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = ResourceIds.directions_info_label_tv;
      DirectionInfoTextView directionsInfoLabel = (DirectionInfoTextView) rootView.findViewById(id);
      if (directionsInfoLabel == null) {
        break missingId;
      }

      id = ResourceIds.map_view;
      MapView mapView = (MapView) rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = ResourceIds.route_options_button;
      ImageView routeOptionsButton = (ImageView) rootView.findViewById(id);
      if (routeOptionsButton == null) {
        break missingId;
      }

      return new MapViewBinding((View) rootView, controlsContainer, directionsInfoLabel, mapView,
          routeOptionsButton);
    }
    // The resource name of the missing id is looked up so the exception message is readable
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
