/*
 * Reads a view's styling options from the object definition's properties JSON and registers them:
 * background colour and image, blur, mask shape with four corner radii, shadow, stroke and an
 * accessibility label. When the object is created, a subclass builds the concrete view through
 * initView, and initIOccasioCompatible then attaches four appliers to it. These appliers build the
 * mask, shadow and stroke into an OccasioCompat, set the background, match the Android visibility
 * to the visible property, and set the accessibility description. Every applier reads values with
 * getOptionalValue and the IUpdatables it receives, and an unset property yields null, which
 * either skips that effect or falls back to zero.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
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

public abstract class ViewProperties extends IOccasioCompatibleProperties {
    private final Property<Colour> mBackgroundColorProperty;
    private final Property<ImageDataType> mBackgroundImageProperty;
    private final Property<Bool> mBackgroundBlur;
    private final Property<MaskMode> mMaskMode;
    private final Property<Number> mTopLeadingCornerRadius;
    private final Property<Number> mTopTrailingCornerRadius;
    private final Property<Number> mBottomLeadingCornerRadius;
    private final Property<Number> mBottomTrailingCornerRadius;
    private final Property<Colour> mShadowColour;
    private final Property<Number> mShadowHorizontalOffset;
    private final Property<Number> mShadowVerticalOffset;
    private final Property<Number> mShadowRadius;
    private final Property<Colour> mStrokeColor;
    private final Property<Number> mStrokeWidth;
    private final Property<Number> mStrokeOffset;
    private final Property<Enumeration> mStrokePosition;
    private final Property<Text> mAccessibilityLabel;


    public enum Direction {
        Horizontal,
        Vertical
    }


    public ViewProperties(final ViewObjectDefinition objectDefinition, final ViewContextContainer viewContextContainer, final IObjectProperties parent) {
        super(objectDefinition, viewContextContainer, parent);

        // Each fromJson call reads one snake_case key from objectDefinition.properties into a
        // typed Property that starts out unset when the key has no value.
        mBackgroundColorProperty = Property.fromJson(viewContextContainer, Colour.CREATOR, objectDefinition.properties, "background_color");
        mBackgroundImageProperty = Property.fromJson(viewContextContainer, ImageDataType.CREATOR, objectDefinition.properties, "background_image");
        mBackgroundBlur = Property.fromJson(viewContextContainer, Bool.CREATOR, objectDefinition.properties, "background_blur");
        mMaskMode = Property.fromJson(viewContextContainer, MaskMode.CREATOR, objectDefinition.properties, "mask_mode");
        mTopLeadingCornerRadius = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "top_leading_corner_radius");
        mTopTrailingCornerRadius = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "top_trailing_corner_radius");
        mBottomLeadingCornerRadius = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "bottom_leading_corner_radius");
        mBottomTrailingCornerRadius = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "bottom_trailing_corner_radius");
        mShadowColour = Property.fromJson(viewContextContainer, Colour.CREATOR, objectDefinition.properties, "shadow_color");
        mShadowHorizontalOffset = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "shadow_horizontal_offset");
        mShadowVerticalOffset = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "shadow_vertical_offset");
        mShadowRadius = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "shadow_radius");
        mStrokeColor = Property.fromJson(viewContextContainer, Colour.CREATOR, objectDefinition.properties, "stroke_color");
        mStrokeWidth = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "stroke_width");
        mStrokeOffset = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, "stroke_offset");
        mStrokePosition = Property.fromJson(viewContextContainer, Enumeration.CREATOR, objectDefinition.properties, "stroke_position");
        mAccessibilityLabel = Property.fromJson(viewContextContainer, Text.CREATOR, objectDefinition.properties, "accessibility_label");

        // All seventeen properties go to register exactly once. The order differs from the field
        // order, with stroke position listed before offset and width.
        register(mBackgroundColorProperty, mBackgroundImageProperty, mBackgroundBlur, mMaskMode, mTopLeadingCornerRadius, mTopTrailingCornerRadius, mBottomLeadingCornerRadius,
                mBottomTrailingCornerRadius, mShadowColour, mShadowHorizontalOffset, mShadowVerticalOffset, mShadowRadius,
                mStrokeColor, mStrokePosition, mStrokeOffset, mStrokeWidth, mAccessibilityLabel);
    }

    /**
     * Returns the number converted with DensityUtils.toPixels, or 0 when the property has no
     * value. For example, an unset corner radius produces a square corner in CornerRadiusMask. The
     * shadow and stroke numbers further down use intValue directly and do not pass through this
     * conversion.
     */
    private static float nullCheckedFloat(final Property<Number> property, final IUpdatables updatables) {
        final Number number = property.getOptionalValue(updatables);

        if (number != null) {
            return DensityUtils.toPixels(number.floatValue());
        } else {
            return 0.0f;
        }
    }

    @Override
    public final IOccasioCompatible initIOccasioCompatible(final Parent parent) {
        final IOccasioCompatible view = initView(parent);

        if (view != null) {
            view.apply(new AbstractApplier() {
                @Override
                public void apply(final ApplierContainer container, final IUpdatables updatables) {
                    // When mask_mode is unset, mask stays null, and so does a MaskMode value not
                    // handled in the switch below.
                    final MaskMode maskMode = mMaskMode.getOptionalValue(updatables);
                    Mask mask = null;
                    Shadow shadow = null;

                    if (maskMode != null) {
                        switch (maskMode) {
                            case Stadium:
                                mask = new StadiumMask();
                                break;
                            case Ellipse:
                                mask = new EllipseMask();
                                break;
                            case CornerRadius:
                                // Each of the four radii falls back to 0 on its own, so one set
                                // radius with the rest unset rounds just that corner.
                                mask = new CornerRadiusMask(nullCheckedFloat(mTopLeadingCornerRadius, updatables), nullCheckedFloat(mTopTrailingCornerRadius, updatables),
                                        nullCheckedFloat(mBottomLeadingCornerRadius, updatables), nullCheckedFloat(mBottomTrailingCornerRadius, updatables));
                                break;
                            default:
                                break;

                        }
                    }

                    // A shadow exists only if shadow_color is set. Offsets and radius without a
                    // value become 0, so a colour alone gives an unblurred shadow directly under
                    // the view.
                    final Colour shadowColour = mShadowColour.getOptionalValue(updatables);

                    if (shadowColour != null) {
                        final int shadowOffsetX = mShadowHorizontalOffset.getOptionalValue(updatables) != null ? mShadowHorizontalOffset.getOptionalValue(updatables).intValue() : 0;
                        final int shadowOffsetY = mShadowVerticalOffset.getOptionalValue(updatables) != null ? mShadowVerticalOffset.getOptionalValue(updatables).intValue() : 0;
                        final int shadowRadius = mShadowRadius.getOptionalValue(updatables) != null ? mShadowRadius.getOptionalValue(updatables).intValue() : 0;
                        final int color = shadowColour.getArgb();

                        shadow = new Shadow(shadowOffsetX, shadowOffsetY, shadowRadius, color);
                    }

                    final Colour strokeColour = mStrokeColor.getOptionalValue(updatables);
                    // The stroke position is read whether or not a stroke colour exists, so it
                    // reaches OccasioCompat even when stroke is null.
                    final String strokePosition = mStrokePosition.getOptionalValue(updatables) != null ? mStrokePosition.getOptionalValue(updatables).getText() : null;
                    Stroke stroke = null;

                    // As with the shadow, the colour decides whether a Stroke is built at all.
                    // Width and offset without a value default to 0.
                    if (strokeColour != null) {
                        final int strokeWidth = mStrokeWidth.getOptionalValue(updatables) != null ? mStrokeWidth.getOptionalValue(updatables).intValue() : 0;
                        final int strokeOffset = mStrokeOffset.getOptionalValue(updatables) != null ? mStrokeOffset.getOptionalValue(updatables).intValue() : 0;
                        final int color = strokeColour.getArgb();

                        stroke = new Stroke(color, strokeWidth, strokeOffset);
                    }

                    // Runs on every call, so an OccasioCompat whose mask, shadow and stroke are
                    // all null still replaces whatever the view held before.
                    view.setOccasioCompat(new OccasioCompat(mask, shadow, stroke, strokePosition));
                }
            });

            view.apply(new AbstractApplier() {
                @Override
                public void apply(final ApplierContainer container, final IUpdatables updatables) {
                    // A background image takes priority over a plain colour. With both set, the
                    // colour is applied as a filter on the loaded drawable rather than on its own.
                    if (mBackgroundImageProperty.getOptionalValue(updatables) != null) {
                        mBackgroundImageProperty.getOptionalValue(updatables).getImageLoader(updatables).load(null, parent.getContext().getResources(), new Request.LoadCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable resource) {
                                if (resource != null && mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                                    // DST_OVER keeps the drawable's own pixels on top and puts the
                                    // colour behind them, so the colour shows only through
                                    // transparent areas of the image.
                                    resource.setColorFilter(mBackgroundColorProperty.getOptionalValue(updatables).getArgb(), PorterDuff.Mode.DST_OVER);
                                }

                                // Also called when resource is null, which clears the view's
                                // background.
                                view.getAsAndroidView().setBackground(resource);
                            }

                            @Override
                            public void onFailure() {

                            }

                            @Override
                            protected void onCancelled() {

                            }
                        }, null);
                    } else if (mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                        // Reached only when there is no image. When neither image nor colour is
                        // set, the background is left as it was.
                        view.getAsAndroidView().setBackgroundColor(mBackgroundColorProperty.getOptionalValue(updatables).getArgb());
                    }
                }
            });

            view.apply(new AbstractApplier() {
                @Override
                public void apply(final ApplierContainer container, final IUpdatables updatables) {

                    // getVisible comes from IObjectProperties, and Property.isTrue turns it into a
                    // plain boolean for these updatables.
                    final boolean shouldBeVisible = Property.isTrue(getVisible(), updatables);

                    // INVISIBLE counts as not visible here. So a view in INVISIBLE whose property
                    // is false stays INVISIBLE and is not switched to GONE.
                    final boolean isCurrentlyVisible = view.getAsAndroidView().getVisibility() == View.VISIBLE;

                    // Don't set the visibility again if the view already has the wanted one
                    if (shouldBeVisible != isCurrentlyVisible) {
                        if (shouldBeVisible) {
                            view.getAsAndroidView().setVisibility(View.VISIBLE);
                        } else {
                            // GONE rather than INVISIBLE, so the hidden view also gives up its
                            // layout space.
                            view.getAsAndroidView().setVisibility(View.GONE);
                        }
                    }
                }
            });

            view.apply((container, updatables) -> {
                final Text accessibilityLabel = mAccessibilityLabel.getOptionalValue(updatables);

                if (accessibilityLabel != null) {
                    // From API 28 on, setScreenReaderFocusable makes the view a screen-reader stop
                    // without giving it keyboard focus. Older versions can only make it focusable
                    // in general.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        view.getAsAndroidView().setScreenReaderFocusable(true);
                    } else {
                        view.getAsAndroidView().setFocusable(true);
                    }
                    // These calls happen only when a label is set. A label that later becomes
                    // unset does not undo the description or the focus settings made earlier.
                    view.getAsAndroidView().setContentDescription(accessibilityLabel.getText());
                    view.getAsAndroidView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            });
        }

        return view;
    }

    /**
     * Subclasses create the concrete view here. Returning null makes initIOccasioCompatible skip
     * every applier.
     */
    public abstract IOccasioCompatible initView(final Parent parent);
}
