/*
 * Reads ten layout properties (size modes, absolute sizes, anchors and margins) from a view's
 * object definition and turns them into Android layout params through appliers. initChild has the
 * subclass build the concrete view through initBaseView, then attaches an applier that sizes it
 * and sets its margins. applyContainer attaches an applier to a wrapping FrameLayout whose fixed
 * size also counts the margins, and which alone carries the layout gravity. Each applier reads the
 * properties through the IUpdatables it is given, so values are resolved each time it applies
 * rather than once at construction. Centred anchors are dropped on an axis when the parent is a
 * derived-size directional container laid out along that axis.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.base_views;

import android.view.Gravity;
import android.view.ViewParent;
import android.widget.ScrollView;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.DimensionAnchor;
import cynelia.com.occasio.io.types.data.ui.DimensionMode;
import cynelia.com.occasio.io.types.data.ui.SizeMode;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * A base class for all V2 {@link ViewV2Properties} objects
 */
public abstract class BaseViewV2Properties extends ViewV2Properties{
    // Geometry
    private static final String WIDTH_MODE = "width_mode";
    /**
     * Each Property is parsed from the definition's properties under the key declared just above
     * it; the getters turn a missing value into DimensionMode.Unknown, zero pixels or no gravity.
     */
    protected final Property mWidthMode;

    private static final String HEIGHT_MODE = "height_mode";
    protected final Property mHeightMode;

    private static final String ABSOLUTE_WIDTH = "absolute_width";
    protected final Property mAbsoluteWidth;

    private static final String ABSOLUTE_HEIGHT = "absolute_height";
    protected final Property mAbsoluteHeight;

    // Distribution
    private static final String HORIZONTAL_ANCHOR = "horizontal_anchor";
    protected final Property mHorizontalAnchor;

    private static final String VERTICAL_ANCHOR = "vertical_anchor";
    protected final Property mVerticalAnchor;

    private static final String MARGIN_LEFT = "margin_left";
    protected final Property mMarginLeft;

    private static final String MARGIN_RIGHT = "margin_right";
    protected final Property mMarginRight;

    private static final String MARGIN_TOP = "margin_top";
    protected final Property mMarginTop;

    private static final String MARGIN_BOTTOM = "margin_bottom";
    protected final Property mMarginBottom;

    public BaseViewV2Properties(ViewObjectDefinition objectDefinition, ViewContextContainer viewContextContainer, IObjectProperties currentInstance) {
        super(objectDefinition, viewContextContainer, currentInstance);

        mWidthMode = Property.fromJson(viewContextContainer, DimensionMode.CREATOR, objectDefinition.properties, WIDTH_MODE);
        mHeightMode = Property.fromJson(viewContextContainer, DimensionMode.CREATOR, objectDefinition.properties, HEIGHT_MODE);
        mAbsoluteWidth = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, ABSOLUTE_WIDTH);
        mAbsoluteHeight = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, ABSOLUTE_HEIGHT);
        mHorizontalAnchor = Property.fromJson(viewContextContainer, DimensionAnchor.CREATOR, objectDefinition.properties, HORIZONTAL_ANCHOR);
        mVerticalAnchor = Property.fromJson(viewContextContainer, DimensionAnchor.CREATOR, objectDefinition.properties, VERTICAL_ANCHOR);
        mMarginLeft = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, MARGIN_LEFT);
        mMarginRight = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, MARGIN_RIGHT);
        mMarginTop = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, MARGIN_TOP);
        mMarginBottom = Property.fromJson(viewContextContainer, Number.CREATOR, objectDefinition.properties, MARGIN_BOTTOM);

        // Every geometry and distribution property is handed to register in one call; a property
        // left out of this call is not registered with the base class.
        register(mWidthMode, mHeightMode, mAbsoluteWidth, mAbsoluteHeight,
                mHorizontalAnchor, mVerticalAnchor,
                mMarginLeft, mMarginRight, mMarginTop, mMarginBottom);
    }

    /**
     * Subclasses build the concrete view here; initChild calls this first and then attaches its
     * own applier to the returned view to set its size and margins.
     */
    public abstract IOccasioCompatible initBaseView(Parent parent);

    /**
     * Recursively climbs the Android parent chain and returns the first InterfaceView, or null
     * once getParent runs past the root.
     */
    public static InterfaceView getParentInterfaceView(ViewParent parent){
        if(parent instanceof InterfaceView){
            return (InterfaceView) parent;
        } else {
            if(parent != null){
                return getParentInterfaceView(parent.getParent());
            } else {
                return null;
            }
        }
    }

    /**
     * Same upward walk as getParentInterfaceView, but stops at the first ScrollView; null when
     * none is found.
     */
    public static ScrollView getParentScrollView(ViewParent parent){
        if(parent instanceof ScrollView){
            return (ScrollView) parent;
        } else {
            if(parent != null){
                return getParentScrollView(parent.getParent());
            }
        }

        return null;
    }

    /**
     * True only when the parent is a DirectionalLayoutContainerView with Derived size mode whose
     * orientation matches the asked direction; for a horizontal derived container, Horizontal
     * gives true and Vertical gives false, and any other parent gives false.
     */
    private boolean shouldIgnoreGravity(Parent parent, Direction direction, IUpdatables updatables){
        boolean shouldIgnoreGravity = false;

        if (parent instanceof DirectionalLayoutContainerView){
            DirectionalLayoutContainerView container = (DirectionalLayoutContainerView) parent;

            if(container.getProperties().getSizeMode(updatables) == SizeMode.Derived) {
                switch (direction) {
                    case Horizontal:
                        if(container.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Horizontal) {
                            shouldIgnoreGravity = true;
                        }
                        break;
                    case Vertical:
                        if(container.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Vertical) {
                            shouldIgnoreGravity = true;
                        }
                        break;
                }
            }
        }

        return shouldIgnoreGravity;
    }

    @Override
    public final void applyContainer(Parent parent, FrameLayout view) {
        // The wrapper frame takes no margins itself, so for a Fixed mode its size is the absolute
        // size plus both margins, all in pixels: a 100 px width with 8 px left and right margins
        // gives a 116 px wrapper.
        view.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                Blueprint.Builder blueprintBuilder = new Blueprint.Builder();

                switch (getWidthMode(updatables)) {
                    case Fixed:
                        blueprintBuilder.setLayoutWidth(getAbsoluteWidth(updatables)+ getMarginLeft(updatables)+ getMarginRight(updatables));
                        break;

                    case Derived:
                        // Derived maps to wrap-content, so the wrapper sizes itself to the child.
                        blueprintBuilder.setLayoutWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
                        break;

                    // Full and every other mode, including Unknown from a missing property, make
                    // the wrapper match its parent.
                    case Full:
                    default:
                        blueprintBuilder.setLayoutWidth(FrameLayout.LayoutParams.MATCH_PARENT);
                }

                switch (getHeightMode(updatables)) {
                    case Fixed:
                        blueprintBuilder.setLayoutHeight(getAbsoluteHeight(updatables)+ getMarginTop(updatables)+getMarginBottom(updatables));
                        break;

                    case Derived:
                        blueprintBuilder.setLayoutHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
                        break;

                    case Full:
                    default:
                        blueprintBuilder.setLayoutHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                }

                // Gravity is set only on the wrapper; initChild never sets it on the child, so
                // anchors position the whole wrapped block inside its parent.
                blueprintBuilder.setLayoutGravity(getLayoutGravity(parent, updatables));

                // Layout params are built fresh on each apply and handed to applyToLayoutParams
                // together with the view's current params, and the result is set back on the view.
                if (view != null) {
                    view.setLayoutParams(blueprintBuilder.build().applyToLayoutParams(view.getLayoutParams()));
                }
            }
        });
    }

    @Override
    public final IOccasioCompatible initChild(Parent parent) {
        IOccasioCompatible childView = initBaseView(parent);
        childView.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {

                Blueprint.Builder blueprintBuilder = new Blueprint.Builder();

                switch (getWidthMode(updatables)) {
                    case Fixed:
                        blueprintBuilder.setLayoutWidth(getAbsoluteWidth(updatables));
                        break;

                    case Derived:
                        blueprintBuilder.setLayoutWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
                        break;

                    case Full:
                    default:
                        blueprintBuilder.setLayoutWidth(FrameLayout.LayoutParams.MATCH_PARENT);
                }

                switch (getHeightMode(updatables)) {
                    case Fixed:
                        blueprintBuilder.setLayoutHeight(getAbsoluteHeight(updatables));
                        break;

                    case Derived:
                        blueprintBuilder.setLayoutHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
                        break;

                    case Full:
                    default:
                        blueprintBuilder.setLayoutHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                }

                // Margins are in pixels and are zero on any side whose property is unset.
                blueprintBuilder
                        .setLayoutLeftMargin(getMarginLeft(updatables))
                        .setLayoutTopMargin(getMarginTop(updatables))
                        .setLayoutRightMargin(getMarginRight(updatables))
                        .setLayoutBottomMargin(getMarginBottom(updatables));

                if (childView != null) {
                    // The blueprint is applied to the Android view behind the child, whose current
                    // params go in and whose result is set back.
                    childView.getAsAndroidView().setLayoutParams(blueprintBuilder.build().applyToLayoutParams(childView.getAsAndroidView().getLayoutParams()));
                }

            }
        });

        return childView;
    }

    // Geometry getters
    public DimensionMode getWidthMode(IUpdatables updatables){
        // A missing width mode becomes Unknown, which both appliers send to the default branch and
        // so treat as Full.
        return mWidthMode.getOptionalValue(updatables) == null ? DimensionMode.Unknown : (DimensionMode) mWidthMode.getOptionalValue(updatables);
    }

    public DimensionMode getHeightMode(IUpdatables updatables){
        return mHeightMode.getOptionalValue(updatables) == null ? DimensionMode.Unknown : (DimensionMode) mHeightMode.getOptionalValue(updatables);
    }

    public int getAbsoluteWidth(IUpdatables updatables){
        // The stored Number is cut to an int with intValue before DensityUtils converts it to
        // pixels; a missing value gives 0 with no conversion.
        return mAbsoluteWidth.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mAbsoluteWidth.getOptionalValue(updatables)).intValue()) : 0;
    }

    public int getAbsoluteHeight(IUpdatables updatables){
        return mAbsoluteHeight.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mAbsoluteHeight.getOptionalValue(updatables)).intValue()) : 0;
    }

    // Distribution getters
    protected int getLayoutGravity(Parent parent, IUpdatables updatables){
        // Each axis starts with no gravity, so a missing anchor, or a Center anchor suppressed by
        // shouldIgnoreGravity, contributes nothing on that axis.
        int horizontalGravity = 0;
        int verticalGravity = 0;

        if (mHorizontalAnchor.getOptionalValue(updatables) != null) {
            switch ((DimensionAnchor) mHorizontalAnchor.getOptionalValue(updatables)) {
                case Leading:
                    // Leading sets both the relative START and the absolute LEFT flag, and
                    // Trailing likewise sets END and RIGHT.
                    horizontalGravity = Gravity.START | Gravity.LEFT;
                    break;

                case Trailing:
                    horizontalGravity = Gravity.END | Gravity.RIGHT;
                    break;

                case Center:
                    // Centering on this axis is skipped inside a derived-size directional
                    // container that runs horizontally.
                    if(!shouldIgnoreGravity(parent, Direction.Horizontal, updatables)) {
                        horizontalGravity = Gravity.CENTER_HORIZONTAL;
                    }
                    break;
            }
        }

        if (mVerticalAnchor.getOptionalValue(updatables) != null) {
            switch ((DimensionAnchor) mVerticalAnchor.getOptionalValue(updatables)) {
                case Leading:
                    verticalGravity = Gravity.TOP;
                    break;

                case Trailing:
                    verticalGravity = Gravity.BOTTOM;
                    break;

                case Center:
                    // Same skip for a derived-size directional container that runs vertically.
                    if(!shouldIgnoreGravity(parent, Direction.Vertical, updatables)) {
                        verticalGravity = Gravity.CENTER_VERTICAL;
                    }
                    break;
            }
        }

        // Gravity.CENTER is the union of CENTER_HORIZONTAL and CENTER_VERTICAL, so this returns
        // the same bits the OR below would.
        if(horizontalGravity == Gravity.CENTER_HORIZONTAL && verticalGravity == Gravity.CENTER_VERTICAL){
            return Gravity.CENTER;
        }

        // Axes combine by OR: a Trailing horizontal and Leading vertical anchor give END | RIGHT |
        // TOP, and two missing anchors give 0.
        return horizontalGravity | verticalGravity;
    }

    protected int getMarginLeft(IUpdatables updatables){
        // All four margin getters share one rule: the Number is cut to an int, converted to
        // pixels, and a missing value gives 0.
        return mMarginLeft.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mMarginLeft.getOptionalValue(updatables)).intValue()) : 0;
    }

    protected int getMarginRight(IUpdatables updatables){
        return mMarginRight.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mMarginRight.getOptionalValue(updatables)).intValue()) : 0;
    }

    protected int getMarginTop(IUpdatables updatables){
        return mMarginTop.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mMarginTop.getOptionalValue(updatables)).intValue()) : 0;
    }

    protected int getMarginBottom(IUpdatables updatables){
        return mMarginBottom.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mMarginBottom.getOptionalValue(updatables)).intValue()) : 0;
    }
}
