/*
 * Builds a view's shared visual properties (background colour or image, mask shape, corner radii,
 * shadow, stroke, accessibility label) from a view definition and applies them to an Android view
 * wrapped in a container. The constructor reads each property from the definition and registers
 * it. Subclasses supply the content through initChild and configure the container through
 * applyContainer. initIOccasioCompatible is the only public entry: it delegates to initWrapped,
 * which wraps the child and registers appliers that read current values from the updatables they
 * receive. Those appliers set mask, shadow and stroke, the background, the container's visibility
 * and the accessibility label.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import display.BitmapDrawableWrapper;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.MaskMode;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CornerRadiusMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.EllipseMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.StadiumMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.view_context.ViewContextContainer;

public abstract class ViewV2Properties extends IOccasioCompatibleProperties {
  private final Property mBackgroundColorProperty;
  private final Property mBackgroundImageProperty;
  private final Property mBackgroundBlur;
  public final Property mMaskMode;
  private final Property mTopLeadingCornerRadius;
  private final Property mTopTrailingCornerRadius;
  private final Property mBottomLeadingCornerRadius;
  private final Property mBottomTrailingCornerRadius;
  private final Property mShadowColour;
  private final Property mShadowHorizontalOffset;
  private final Property mShadowVerticalOffset;
  private final Property mShadowRadius;
  private final Property mStrokeColor;
  private final Property mStrokeWidth;
  private final Property mStrokeOffset;
  private final Property mStrokePosition;
  private final Property mAccessibilityLabel;

  public enum Direction {
    Horizontal, Vertical
  }

  public ViewV2Properties(final ViewObjectDefinition def, final ViewContextContainer parent, IObjectProperties localProps) {
    super(def, parent,localProps);
    // Each property is read under its key from the definition's properties and parsed with the
    // CREATOR of its value type; the casts in the appliers below (Colour, Number, Enumeration,
    // Text, ImageDataType, MaskMode) depend on these types matching.
    mBackgroundColorProperty = Property.fromJson(parent, Colour.CREATOR, def.properties, "background_color");
    mBackgroundImageProperty = Property.fromJson(parent, ImageDataType.CREATOR, def.properties, "background_image");
    mBackgroundBlur = Property.fromJson(parent, Bool.CREATOR, def.properties, "background_blur");
    mMaskMode = Property.fromJson(parent, MaskMode.CREATOR, def.properties, "mask_mode");
    mTopLeadingCornerRadius = Property.fromJson(parent, Number.CREATOR, def.properties, "top_leading_corner_radius");
    mTopTrailingCornerRadius = Property.fromJson(parent, Number.CREATOR, def.properties, "top_trailing_corner_radius");
    mBottomLeadingCornerRadius = Property.fromJson(parent, Number.CREATOR, def.properties, "bottom_leading_corner_radius");
    mBottomTrailingCornerRadius = Property.fromJson(parent, Number.CREATOR, def.properties, "bottom_trailing_corner_radius");
    mShadowColour = Property.fromJson(parent, Colour.CREATOR, def.properties, "shadow_color");
    mShadowHorizontalOffset = Property.fromJson(parent, Number.CREATOR, def.properties, "shadow_horizontal_offset");
    mShadowVerticalOffset = Property.fromJson(parent, Number.CREATOR, def.properties, "shadow_vertical_offset");
    mShadowRadius = Property.fromJson(parent, Number.CREATOR, def.properties, "shadow_radius");
    mStrokeColor = Property.fromJson(parent, Colour.CREATOR, def.properties, "stroke_color");
    mStrokeWidth = Property.fromJson(parent, Number.CREATOR, def.properties, "stroke_width");
    mStrokeOffset = Property.fromJson(parent, Number.CREATOR, def.properties, "stroke_offset");
    mStrokePosition = Property.fromJson(parent, Enumeration.CREATOR, def.properties, "stroke_position");
    mAccessibilityLabel = Property.fromJson(parent, Text.CREATOR, def.properties, "accessibility_label");


    // All seventeen properties are passed to register, the same set read by the appliers in this
    // class.
    register(
        mBackgroundColorProperty,
        mBackgroundImageProperty,
        mBackgroundBlur,
        mMaskMode,
        mTopLeadingCornerRadius,
        mTopTrailingCornerRadius,
        mBottomLeadingCornerRadius,
        mBottomTrailingCornerRadius,
        mShadowColour,
        mShadowHorizontalOffset,
        mShadowVerticalOffset,
        mShadowRadius,
        mStrokeColor,
        mStrokeWidth,
        mStrokeOffset,
        mStrokePosition,
        mAccessibilityLabel
    );
  }

  /**
   * Builds the concrete content; its Android view is wrapped by the container and receives the
   * background, mask, shadow, stroke and accessibility settings.
   */
  public abstract
  @NonNull
  IOccasioCompatible initChild(@NonNull Parent parent);

  /**
   * Called once per initWrapped, after the container is built around the child and before any
   * applier is registered here.
   */
  public abstract void applyContainer(@NonNull Parent parent, @NonNull FrameLayout container);

  private
  @NonNull
  FrameLayout initWrapped(@NonNull Parent parent) {
    // The child must exist first because the container is constructed around the child's Android
    // view.
    final IOccasioCompatible child = initChild(parent);
    final FrameLayout container = new FrameLayout(parent, this, child.getAsAndroidView());

    this.applyContainer(parent, container);

    // Held in a final local so the anonymous appliers below can reach the same view.
    final View nonNullContentView = child.getAsAndroidView();

    // Registers the mask, shadow and stroke applier on the child before the background and
    // accessibility appliers.
    compat(child);

    child.apply(new AbstractApplier() {
      @Override
      public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
        // An image wins over a plain colour; if both are set, the colour becomes a DST_OVER colour
        // filter on the loaded drawable, so it is drawn behind the image's pixels and shows only
        // through transparent areas.
        if (mBackgroundImageProperty.getOptionalValue(updatables) != null) {
          ((ImageDataType) mBackgroundImageProperty.getOptionalValue(updatables))
              .getImageLoader(updatables)
              .load(null, parent.getContext().getResources(), new Request.LoadCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                  if (drawable != null && mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                    drawable.setColorFilter(((Colour) mBackgroundColorProperty.getOptionalValue(updatables)).getArgb(), PorterDuff.Mode.DST_OVER);
                  }

                  // Bitmap drawables are wrapped in BitmapDrawableWrapper before use; any other
                  // drawable, including null, goes straight to setBackground.
                  if (drawable instanceof BitmapDrawable) {
                    nonNullContentView.setBackground(new BitmapDrawableWrapper(nonNullContentView.getResources(), (BitmapDrawable) drawable));
                  } else {
                    nonNullContentView.setBackground(drawable);
                  }
                }

                @Override
                public void onFailure() {

                }

                @Override
                protected void onCancelled() {

                }
              }, null);
        } else {
          // Without an image only the colour is set; when neither is set the background is left as
          // it is rather than cleared.
          if (mBackgroundColorProperty.getOptionalValue(updatables) != null) {
            nonNullContentView.setBackgroundColor(((Colour) mBackgroundColorProperty.getOptionalValue(updatables)).getArgb());
          }
        }
      }
    });

    container.apply(new AbstractApplier() {
      @Override
      public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
        // Example: if the property says hidden and the container is VISIBLE, it becomes GONE; if
        // it says hidden and the container is already INVISIBLE or GONE, isVisible is false, the
        // two match and nothing changes.
        final boolean shouldBeVisible = Property.isTrue(getVisible(), updatables);
        final boolean isVisible = container.getVisibility() == View.VISIBLE;

        if (shouldBeVisible == isVisible) {
          return;
        }

        // Only reached when the two states differ, so flipping on the current state sets the
        // wanted one.
        if (isVisible == false) {
          container.setVisibility(View.VISIBLE);
        } else {
          container.setVisibility(View.GONE);
        }
      }
    });

    child.apply(new AbstractApplier() {
      @Override
      public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
        // A null label leaves the view untouched, so a description set on an earlier run stays.
        final Text accessibilityLabel = (Text) mAccessibilityLabel.getOptionalValue(updatables);

        if (accessibilityLabel != null) {
          // Views implementing AccessibilityHandler take the label themselves instead of the
          // generic settings below.
          if (nonNullContentView instanceof AccessibilityHandler) {
            ((AccessibilityHandler) nonNullContentView).handleAccessibility(accessibilityLabel);
          } else {
            // setScreenReaderFocusable exists only from API 28 (P); older versions fall back to
            // plain focusability.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
              nonNullContentView.setScreenReaderFocusable(true);
            } else {
              nonNullContentView.setFocusable(true);
            }
            nonNullContentView.setContentDescription(accessibilityLabel.getText());
            nonNullContentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
          }
        }
      }
    });

    return container;
  }

  @NonNull
  @Override
  public final FrameLayout initIOccasioCompatible(@NonNull Parent parent) {
    return initWrapped(parent);
  }

  /**
   * Returns the property's number converted by DensityUtils.toPixels, or 0f when the property has
   * no value.
   */
  private static float nullCheckedFloat(final Property property, final IUpdatables updatables) {
    // The value is cast to Number, so a property holding another type fails here with
    // ClassCastException.
    final BaseNumber num = (Number) property.getOptionalValue(updatables);
    if (num != null) {
      return DensityUtils.toPixels(num.floatValue());
    }
    return 0f;
  }

  private void compat(final IOccasioCompatible view) {
    view.apply(new AbstractApplier() {
      @Override
      public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
        //mask
        MaskMode mode = (MaskMode) mMaskMode.getOptionalValue(updatables);

        // Layout is requested on the view and its parent on every run, before the new compat
        // settings are built.
        view.getAsAndroidView().requestLayout();
        view.getAsAndroidView().getParent().requestLayout();

        Mask mask = null;
        // A null mode leaves mask null, and so does any mode value the switch does not list, since
        // it has no default.
        if (mode != null) {
          switch (mode) {
            case CornerRadius:
              // Arguments go in the order top leading, top trailing, bottom leading, bottom
              // trailing; each missing radius becomes 0f.
              mask = new CornerRadiusMask(
                  nullCheckedFloat(mTopLeadingCornerRadius, updatables),
                  nullCheckedFloat(mTopTrailingCornerRadius, updatables),
                  nullCheckedFloat(mBottomLeadingCornerRadius, updatables),
                  nullCheckedFloat(mBottomTrailingCornerRadius, updatables));
              break;
            case Ellipse:
              mask = new EllipseMask();
              break;
            case Stadium:
              mask = new StadiumMask();
              break;
          }
        }

        Shadow shadow = null;
        Colour shadowColour = (Colour) mShadowColour.getOptionalValue(updatables);
        // A shadow is built only when a shadow colour is set; missing offsets or radius default to
        // 0, and these are taken with intValue without the density conversion applied to corner
        // radii.
        if (shadowColour != null) {
          int color = shadowColour.getArgb();
          int horizontalOffset = mShadowHorizontalOffset.getOptionalValue(updatables) != null ? ((Number) mShadowHorizontalOffset.getOptionalValue(updatables)).intValue() : 0;
          int verticalOffset = mShadowVerticalOffset.getOptionalValue(updatables) != null ? ((Number) mShadowVerticalOffset.getOptionalValue(updatables)).intValue() : 0;
          int shadowRadius = mShadowRadius.getOptionalValue(updatables) != null ? ((Number) mShadowRadius.getOptionalValue(updatables)).intValue() : 0;
          shadow = new Shadow(horizontalOffset, verticalOffset, shadowRadius, color);
        }

        Stroke stroke = null;
        Colour strokeColour = (Colour) mStrokeColor.getOptionalValue(updatables);
        // The stroke position is read even when no stroke colour is set and is passed to
        // OccasioCompat alongside a null stroke.
        String strokePosition = mStrokePosition.getOptionalValue(updatables) != null ? ((Enumeration) mStrokePosition.getOptionalValue(updatables)).getText() : null;
        if (strokeColour != null) {
          int color = strokeColour.getArgb();
          // Missing width or offset defaults to 0; like the shadow values these are plain intValue
          // results with no density conversion.
          int strokeWidth = mStrokeWidth.getOptionalValue(updatables) != null ? ((Number) mStrokeWidth.getOptionalValue(updatables)).intValue() : 0;
          int strokeOffset = mStrokeOffset.getOptionalValue(updatables) != null ? ((Number) mStrokeOffset.getOptionalValue(updatables)).intValue() : 0;

          stroke = new Stroke(color, strokeWidth, strokeOffset);
        }

        // Each run builds a new OccasioCompat from the current values, so null mask, shadow or
        // stroke is passed through as such.
        view.setOccasioCompat(new OccasioCompat(mask, shadow, stroke, strokePosition));
      }
    });
  }
}
