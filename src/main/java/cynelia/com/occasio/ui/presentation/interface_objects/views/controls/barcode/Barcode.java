package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.ViewCallbacks;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.OccasioCustomImageView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecInterceptor;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class Barcode extends OccasioCustomImageView implements IOccasioCompatible, ViewCallbacks.ViewCallback {

  /**
   * Tracks whether the {@link #onResume()} and {@link #onPause()} lifecycle methods associated with
   * this {@link Barcode} has executed.
   */
  private final Container<Boolean> isResumed = new Container<Boolean>(Boolean.FALSE) {
    // Null-safe equality for the resumed flag, so two nulls or two equal Booleans count as the
    // same value.
    @Override
    public boolean equals(Boolean lhs, Boolean rhs) {
      return (lhs == null && rhs == null) || (lhs != null && lhs.equals(rhs));
    }
  };

  private final BarcodeProperties properties;

  /**
   * Package-private: instances come from BarcodeProperties.initBaseView.
   */
  Barcode(final Parent parentFragment, final BarcodeProperties properties) {
    super(parentFragment, properties);
    // This must be assigned before the first apply, because getColor reads this field. The binding
    // below reads data, format and colour through updateNotifications. A missing format falls back
    // to QR, and a missing colour falls back to black.
    this.properties = properties;

    // bind the barcode data, format and colour
    apply((container, updateNotifications) -> bindBarcode(
        (Text) properties.data.getOptionalValue(updateNotifications),
        properties.format.getOptionalValue(updateNotifications)==null?BarcodeFormat.QR:(BarcodeFormat) properties.format.getOptionalValue(updateNotifications),
        getColor(updateNotifications)
    ));

    // The format applier installs a measure interceptor that replaces the measure specs with exact
    // sizes.
    apply(properties.format, input -> {
      // A missing format is drawn as QR (see the binding above), so it is measured as QR too.
      final BarcodeFormat format = input == null ? BarcodeFormat.QR : (BarcodeFormat) input;
      mContentImv.setMeasureSpecInterceptor((view, widthMeasureSpec, heightMeasureSpec) -> {
        final int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        final float desiredRatio = (float) desiredWidth / (float) desiredHeight;
        // This clamps the requested width/height ratio into the format's range. For example, with
        // a range of 1 to 3, a requested ratio of 4 becomes 3 and 0.5 becomes 1.
        final float useableRatio = Math.max(
            format.getLowerAspectRatio(),
            Math.min(format.getUpperAspectRatio(), desiredRatio)
        );
        // If the requested ratio already lies inside the range, the requested size is kept as is.
        if (desiredRatio == useableRatio) {
          return MeasureSpecInterceptor.MeasureSpecs.exactly(desiredWidth, desiredHeight);
        } else if (desiredRatio < useableRatio) {
          return MeasureSpecInterceptor.MeasureSpecs.exactly(desiredWidth, Math.round(desiredWidth / useableRatio));
        } else {
          return MeasureSpecInterceptor.MeasureSpecs.exactly(Math.round(desiredHeight * useableRatio), desiredHeight);
        }
      });
    });

    // Re-evaluated when isResumed changes, so the brightness override is never left on after
    // onPause.
    apply((context, update) -> {
      if (isResumed.getOptionalValue(update) && Property.isNotFalse(properties.maxBrightness, update)) {
        setBrightnessOverride(true);
      } else {
        setBrightnessOverride(false);
      }
    });

    // Registering with the interface fragment is what delivers onResume and onPause to this view.
    parentFragment.getInterfaceFragment().addViewCallback(this);
  }

  /**
   * A missing colour draws the barcode in black.
   */
  private int getColor(IUpdatables upd) {
    final Colour colour = (Colour) properties.color.getOptionalValue(upd);
    return colour != null ? colour.getArgb() : Color.BLACK;
  }

  /**
   * This changes the whole activity window, not only this view.
   */
  private void setBrightnessOverride(boolean topBrightnessOn) {
    // properties for controlling screen brightness
    Window win = getMainActivity().getWindow();
    WindowManager.LayoutParams params = win.getAttributes();
    // set the brightnes of the window
    params.screenBrightness = topBrightnessOn ? 1 : -1;
    // apply attribute changes to this window
    win.setAttributes(params);
  }

  /**
   * This method is called when the fragment is associated with an activity.
   */
  @Override
  public void onAttach() {
    ViewCallbacks.ViewCallback.super.onAttach();
  }

  /**
   * This method is called to do initial creation of the fragment.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    ViewCallbacks.ViewCallback.super.onCreate(savedInstanceState);
  }

  /**
   * This method is called when the fragment is no longer in use.
   */
  @Override
  public void onDestroy() {
    ViewCallbacks.ViewCallback.super.onDestroy();
  }

  /**
   * This method is called when the fragment is no longer associated with an activity.
   */
  @Override
  public void onDetach() {
    ViewCallbacks.ViewCallback.super.onDetach();
  }

  /**
   * This method is called when the system is running low on memory.
   */
  @Override
  public void onLowMemory() {
    ViewCallbacks.ViewCallback.super.onLowMemory();
  }

  /**
   * This method is called when the fragment is visible to the user but is not interacting with them.
   */
  @Override
  public void onPause() {
    // Setting the flag re-runs the brightness applier.
    isResumed.setValue(Boolean.FALSE);
  }

  /**
   * This method is called when the fragment is visible to the user and they can interact with it.
   */
  @Override
  public void onResume() {
    // Setting the flag re-runs the brightness applier.
    isResumed.setValue(Boolean.TRUE);
  }

  /**
   * This method is called to ask the fragment to save its current interface state so that it can later
   * be reconstructed in a new instance.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    ViewCallbacks.ViewCallback.super.onSaveInstanceState(outState);
  }

  /**
   * This method is called when the fragment becomes visible to the user.
   */
  @Override
  public void onStart() {
    ViewCallbacks.ViewCallback.super.onStart();
  }

  /**
   * This method is called when the fragment is no longer visible to the user but may be still present.
   */
  @Override
  public void onStop() {
    ViewCallbacks.ViewCallback.super.onStop();
  }
}
