/*
 * Reads a view's size, anchor and margin settings from its object definition and turns them into
 * Android layout parameters. The constructor builds one Property per JSON key and registers all of
 * them. The getters resolve each property against an IUpdatables, convert numeric sizes and
 * margins with DensityUtils, and fall back to 0 or Unknown when a value is absent. initView is
 * final: it lets a subclass create the concrete view through initBaseView, then attaches an
 * applier that builds a Blueprint from the width and height modes, margins and gravity, and sets
 * the result as the view's layout params. Gravity also depends on the parent, since centering
 * along the stacking axis of a size-derived directional container is dropped.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.base_views;

import android.view.Gravity;
import android.view.ViewGroup;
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
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * Layout properties for an OccasioView.
 */
public abstract class BaseViewProperties extends ViewProperties {

    /**
     * Keys looked up in the definition's properties JSON; each key feeds exactly one Property
     * field below.
     */
    private static final String WIDTH_MODE = "width_mode";
    private static final String HEIGHT_MODE = "height_mode";
    private static final String ABSOLUTE_WIDTH = "absolute_width";
    private static final String ABSOLUTE_HEIGHT = "absolute_height";
    private static final String HORIZONTAL_ANCHOR = "horizontal_anchor";
    private static final String VERTICAL_ANCHOR = "vertical_anchor";
    private static final String MARGIN_LEFT = "margin_left";
    private static final String MARGIN_RIGHT = "margin_right";
    private static final String MARGIN_TOP = "margin_top";
    private static final String MARGIN_BOTTOM = "margin_bottom";

    /**
     * These properties are resolved only when a getter passes an IUpdatables to getOptionalValue,
     * and every getter in this class treats a null result as unset.
     */
    protected final Property mWidthMode;
    protected final Property mHeightMode;
    protected final Property mAbsoluteWidth;
    protected final Property mAbsoluteHeight;
    protected final Property mHorizontalAnchor;
    protected final Property mVerticalAnchor;
    protected final Property mMarginLeft;
    protected final Property mMarginRight;
    protected final Property mMarginTop;
    protected final Property mMarginBottom;

    public BaseViewProperties(
            ViewObjectDefinition objectDefinition,
            ViewContextContainer viewContext,
            IObjectProperties parent) {
        super(objectDefinition, viewContext, parent);

        // Every property is parsed with the same view context and definition; the CREATOR argument
        // picks the value type, so the casts in the getters (DimensionMode, Number,
        // DimensionAnchor) depend on the creator chosen here for each key.
        mWidthMode = Property.fromJson(viewContext, DimensionMode.CREATOR, objectDefinition.properties, WIDTH_MODE);

        mHeightMode = Property.fromJson(viewContext, DimensionMode.CREATOR, objectDefinition.properties, HEIGHT_MODE);

        mAbsoluteWidth = Property.fromJson(viewContext, Number.CREATOR, objectDefinition.properties, ABSOLUTE_WIDTH);

        mAbsoluteHeight = Property.fromJson(viewContext, Number.CREATOR, objectDefinition.properties, ABSOLUTE_HEIGHT);

        mHorizontalAnchor = Property.fromJson(viewContext, DimensionAnchor.CREATOR, objectDefinition.properties, HORIZONTAL_ANCHOR);

        mVerticalAnchor = Property.fromJson(viewContext, DimensionAnchor.CREATOR, objectDefinition.properties, VERTICAL_ANCHOR);

        mMarginLeft = Property.fromJson(viewContext, Number.CREATOR, objectDefinition.properties, MARGIN_LEFT);

        mMarginRight = Property.fromJson(viewContext, Number.CREATOR, objectDefinition.properties, MARGIN_RIGHT);

        mMarginTop = Property.fromJson(viewContext, Number.CREATOR, objectDefinition.properties, MARGIN_TOP);

        mMarginBottom = Property.fromJson(viewContext, Number.CREATOR, objectDefinition.properties, MARGIN_BOTTOM);

        // All ten properties are handed to register in a single call after they have been parsed.
        register(
                mWidthMode,
                mHeightMode,
                mAbsoluteWidth,
                mAbsoluteHeight,
                mHorizontalAnchor,
                mVerticalAnchor,
                mMarginLeft,
                mMarginRight,
                mMarginTop,
                mMarginBottom);
    }

    /**
     * Walks up the ViewParent chain recursively, starting with the argument itself, and returns
     * the first InterfaceView found, or null once a parent is null at the top of the hierarchy.
     */
    protected static InterfaceView getParentInterfaceView(ViewParent view) {
        if (view == null)
            return null;
        else if (view instanceof InterfaceView)
            return (InterfaceView) view;
        else
            return getParentInterfaceView(view.getParent());
    }

    /**
     * Same walk as getParentInterfaceView but stops at the first ScrollView; passing a ScrollView
     * returns it unchanged.
     */
    public static ScrollView getParentScrollView(ViewParent view) {
        if (view == null)
            return null;
        else if (view instanceof ScrollView)
            return (ScrollView) view;
        else
            return getParentScrollView(view.getParent());
    }

    /**
     * True only when the parent is a DirectionalLayoutContainerView whose size mode is Derived and
     * whose orientation equals the requested direction. Example: a Horizontal request inside a
     * Derived, horizontally oriented container returns true, while the same container with any
     * other size mode, or a Vertical request, returns false.
     */
    private boolean shouldIgnoreGravity(
            Parent parentView,
            Direction direction,
            IUpdatables updatables) {
        if (!(parentView instanceof DirectionalLayoutContainerView))
            return false;

        final DirectionalLayoutContainerView container = (DirectionalLayoutContainerView) parentView;

        if (container.getProperties().getSizeMode(updatables) != SizeMode.Derived)
            return false;

        // When the orientation differs, each case breaks out and reaches the false below.
        switch (direction) {
            case Horizontal:
                if (container.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Horizontal)
                    return true;
                break;
            case Vertical:
                if (container.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Vertical)
                    return true;
                break;
        }

        return false;
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @return The absolute height, in pixels.
     */
    public int getAbsoluteHeight(IUpdatables updatables) {
        // An unset height yields 0 with no density conversion, so a Fixed height mode with no
        // absolute_height gives a zero-pixel layout height in initView.
        return mAbsoluteHeight.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mAbsoluteHeight.getOptionalValue(updatables)).intValue()) : 0;
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @param includeMargin Whether the return value should account for margins.
     * @return {@link #getAbsoluteHeight(IUpdatables)}, added with the bottom and top margins if requested.
     */
    public int getAbsoluteHeight(IUpdatables updatables, boolean includeMargin) {
        // Margins are converted separately and added after conversion. Example: a height of 100 px
        // with top and bottom margins of 8 px each gives 116 when includeMargin is true and 100
        // when it is false.
        return getAbsoluteHeight(updatables) + (
                includeMargin ? getMarginTop(updatables) + getMarginBottom(updatables) : 0);
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @return The absolute width, in pixels.
     */
    public int getAbsoluteWidth(IUpdatables updatables) {
        // Mirrors getAbsoluteHeight for absolute_width and returns 0 when it is unset.
        return mAbsoluteWidth.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mAbsoluteWidth.getOptionalValue(updatables)).intValue()) : 0;
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @param includeMargin Whether the return value should account for margins.
     * @return {@link #getAbsoluteWidth(IUpdatables)}, added with the left and right margins if requested.
     */
    public int getAbsoluteWidth(IUpdatables updatables, boolean includeMargin) {
        return getAbsoluteWidth(updatables) + (
                includeMargin ? getMarginLeft(updatables) + getMarginRight(updatables) : 0);
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @return The height mode, or {@code Unknown} if unspecified.
     */
    public DimensionMode getHeightMode(IUpdatables updatables) {
        // A missing value maps to Unknown, which initView treats like any mode other than Fixed
        // and Derived, that is as MATCH_PARENT.
        return mHeightMode.getOptionalValue(updatables) == null ? DimensionMode.Unknown : (DimensionMode) mHeightMode.getOptionalValue(updatables);
    }

    /**
     * Combines the two anchors into one Android gravity int, and an unset anchor contributes 0 on
     * its axis. Example: horizontal Leading with vertical Trailing gives Gravity.START |
     * Gravity.BOTTOM, and two unset anchors give 0.
     */
    protected int getLayoutGravity(Parent parent, IUpdatables updatables) {
        int horizontal = 0;

        if (mHorizontalAnchor.getOptionalValue(updatables) != null) {
            switch ((DimensionAnchor) mHorizontalAnchor.getOptionalValue(updatables)) {
                case Leading:
                    horizontal = Gravity.START;
                    break;
                case Trailing:
                    horizontal = Gravity.END;
                    break;
                case Center:
                    // Centering on a derived container's own stacking axis is dropped when
                    // shouldIgnoreGravity holds, which leaves 0 for this axis.
                    horizontal = shouldIgnoreGravity(parent, Direction.Horizontal, updatables) ? 0 : Gravity.CENTER_HORIZONTAL;
                    break;
            }
        }

        int vertical = 0;

        if (mVerticalAnchor.getOptionalValue(updatables) != null) {
            switch ((DimensionAnchor) mVerticalAnchor.getOptionalValue(updatables)) {
                case Leading:
                    vertical = Gravity.TOP;
                    break;
                case Trailing:
                    vertical = Gravity.BOTTOM;
                    break;
                case Center:
                    // Same rule as the horizontal case: a Derived, vertically oriented directional
                    // parent turns vertical centering into 0.
                    vertical = shouldIgnoreGravity(parent, Direction.Vertical, updatables) ? 0 : Gravity.CENTER_VERTICAL;
                    break;
            }
        }

        // When both axes center, Gravity.CENTER is returned directly; any other mix is the bitwise
        // OR of the two axis values.
        if (horizontal == Gravity.CENTER_HORIZONTAL && vertical == Gravity.CENTER_VERTICAL)
            return Gravity.CENTER;
        else
            return vertical | horizontal;
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @return The bottom margin, in pixels.
     */
    protected int getMarginBottom(IUpdatables updatables) {
        // All four margin getters share this pattern: read the value, convert it with
        // DensityUtils.toPixels, or return 0 when it is unset.
        return mMarginBottom.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mMarginBottom.getOptionalValue(updatables)).intValue()) : 0;
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @return The left margin, in pixels.
     */
    protected int getMarginLeft(IUpdatables updatables) {
        return mMarginLeft.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mMarginLeft.getOptionalValue(updatables)).intValue()) : 0;
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @return The right margin, in pixels.
     */
    protected int getMarginRight(IUpdatables updatables) {
        return mMarginRight.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mMarginRight.getOptionalValue(updatables)).intValue()) : 0;
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @return The top margin, in pixels.
     */
    protected int getMarginTop(IUpdatables updatables) {
        return mMarginTop.getOptionalValue(updatables) != null ? DensityUtils.toPixels(((Number) mMarginTop.getOptionalValue(updatables)).intValue()) : 0;
    }

    /**
     * @param updatables Objects whose fields are referenced in field references used by the properties.
     * @return The width mode, or {@code Unknown} if unspecified.
     */
    public DimensionMode getWidthMode(IUpdatables updatables) {
        return mWidthMode.getOptionalValue(updatables) == null ? DimensionMode.Unknown : (DimensionMode) mWidthMode.getOptionalValue(updatables);
    }

    @Override
    public final IOccasioCompatible initView(final Parent parent) {
        // The subclass creates the concrete view first; because initView is final, the layout
        // handling below is the same for every subclass.
        final IOccasioCompatible view = initBaseView(parent);

        // The applier reads every property through the updatables it receives, so the layout
        // params are computed from the values current at each run rather than captured once here.
        view.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                final Blueprint.Builder viewLayoutParams = new Blueprint.Builder();

                // Fixed uses the converted absolute width, Derived wraps content, and Unknown or
                // any other mode fills the parent.
                switch(getWidthMode(updatables)) {
                    case Fixed:
                        viewLayoutParams.setLayoutWidth(getAbsoluteWidth(updatables));
                        break;

                    case Derived:
                        viewLayoutParams.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;

                    default:
                        viewLayoutParams.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                // Height follows the same three-way choice as width, independently of it, so a
                // view may wrap one axis and fill the other.
                switch(getHeightMode(updatables)) {
                    case Fixed:
                        viewLayoutParams.setLayoutHeight(getAbsoluteHeight(updatables));
                        break;

                    case Derived:
                        viewLayoutParams.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;

                    default:
                        viewLayoutParams.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                // Margins and gravity are set whatever the size modes are, and unset margins
                // arrive here as 0.
                viewLayoutParams
                        .setLayoutLeftMargin(getMarginLeft(updatables))
                        .setLayoutTopMargin(getMarginTop(updatables))
                        .setLayoutRightMargin(getMarginRight(updatables))
                        .setLayoutBottomMargin(getMarginBottom(updatables));

                // Gravity is computed against the parent passed to initView, so the directional
                // container rule in shouldIgnoreGravity applies.
                viewLayoutParams.setLayoutGravity(getLayoutGravity(parent, updatables));

                // The built blueprint is applied to the view's existing layout params, and the
                // returned object is set back on the Android view.
                if (view != null)
                    view.getAsAndroidView().setLayoutParams(
                            viewLayoutParams.build().applyToLayoutParams(
                                    view.getAsAndroidView().getLayoutParams()));
            }
        });

        // Returns the same view that initBaseView created, now with the layout applier attached.
        return view;
    }

    /**
     * Initialise the view.
     *
     * @param parent The view's parent.
     * @return The view.
     */
    public abstract IOccasioCompatible initBaseView(Parent parent);
}
