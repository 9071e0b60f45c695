/*
 * Reads a size mode, a ratio and a fixed size from the view definition's JSON properties, and
 * picks an orientation from the definition's class name. initLayoutContainerView creates the
 * container view and gives it an applier. When that applier runs, it builds a Blueprint whose
 * main-axis size depends on the mode and the orientation: fixed pixels, zero plus a weight, or
 * wrap content. The cross axis always matches the parent. Missing values fall back to Derived mode
 * and to zero sizes.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import android.view.ViewGroup.LayoutParams;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.SizeMode;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.LayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class DirectionalLayoutContainerViewProperties extends LayoutContainerViewProperties<DirectionalLayoutContainerView> {

    private static final String SIZE_MODE = "size_mode";
    private static final String RATIO = "ratio";
    private static final String SIZE = "size";

    /**
     * The main axis the size settings act on: width for Horizontal, height for Vertical.
     */
    private final Orientation mOrientation;

    protected final Property<SizeMode> mSizeMode;
    protected final Property<Number> mRatio;
    protected final Property<Number> mFixedSize;


    public DirectionalLayoutContainerViewProperties(ViewObjectDefinition viewObjectDefinition, ViewContextContainer viewContextContainer, IObjectProperties iObjectProperties) {
        super(viewObjectDefinition, viewContextContainer, iObjectProperties);
        // Only the exact class name "horizontal_layout_container_view" gives Horizontal; any other
        // class name, null included, is treated as Vertical.
        mOrientation = "horizontal_layout_container_view".equals(viewObjectDefinition.getClassName()) ? Orientation.Horizontal : Orientation.Vertical;
        // Each property is read by its key from the same definition's JSON, so a definition may
        // set any subset of size_mode, ratio and size.
        mSizeMode = Property.fromJson(viewContextContainer, SizeMode.CREATOR, viewObjectDefinition.properties, SIZE_MODE);
        mRatio = Property.fromJson(viewContextContainer, cynelia.com.occasio.io.types.data.individual.Number.CREATOR, viewObjectDefinition.properties, RATIO);
        mFixedSize = Property.fromJson(viewContextContainer, Number.CREATOR, viewObjectDefinition.properties, SIZE);

        register(mSizeMode, mRatio, mFixedSize);

    }

    /**
     * The size is truncated to an int before the density conversion, so 12.7 is treated as 12
     * before becoming pixels. A missing size gives 0, like a missing ratio.
     */
    public int getFixedSize(IUpdatables updatables) {
        final Number size = mFixedSize.getOptionalValue(updatables);
        return size == null ? 0 : DensityUtils.toPixels(size.intValue());
    }

    /**
     * The weight is the ratio's intValue, so only whole weights are produced; a missing ratio
     * gives weight 0.
     */
    public int getRatio(IUpdatables updatables) {
        return mRatio.getOptionalValue(updatables) == null ? 0 : mRatio.getOptionalValue(updatables).intValue();
    }

    /**
     * An absent size_mode means Derived, so a definition without it wraps content along its main
     * axis.
     */
    public SizeMode getSizeMode(IUpdatables updatables) {
        return mSizeMode.getOptionalValue(updatables) == null ? SizeMode.Derived : mSizeMode.getOptionalValue(updatables);
    }

    public Orientation getViewOrientation() {
        return mOrientation;
    }

    @Override
    public DirectionalLayoutContainerView initLayoutContainerView(Parent parent) {
        final DirectionalLayoutContainerView directionalLayoutContainerView = new DirectionalLayoutContainerView(parent, this);

        // Sizes are read from the updatables passed in on each call rather than cached, so each
        // run of the applier uses the values current at that time.
        directionalLayoutContainerView.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                final Blueprint.Builder builder = new Blueprint.Builder();

                // Worked case: Horizontal with mode Fixed and size 48 gives width
                // DensityUtils.toPixels(48) and height MATCH_PARENT; the same settings in Vertical
                // swap width and height.
                switch (getSizeMode(updatables)) {
                    case Fixed:
                        if (getViewOrientation() == Orientation.Horizontal) {
                            builder.setLayoutWidth(getFixedSize(updatables))
                                    .setLayoutHeight(LayoutParams.MATCH_PARENT);
                        } else {
                            builder.setLayoutWidth(LayoutParams.MATCH_PARENT)
                                    .setLayoutHeight(getFixedSize(updatables));
                        }
                        break;
                    case Ratio:
                        if (getViewOrientation() == Orientation.Horizontal) {
                            // Zero width plus a weight is the usual Android pattern for sharing
                            // the main axis by weight: siblings weighted 1 and 2 get one third and
                            // two thirds of it. The vertical branch uses a zero height the same
                            // way.
                            builder.setLayoutWidth(0)
                                    .setLayoutHeight(LayoutParams.MATCH_PARENT)
                                    .setLayoutWeight(getRatio(updatables));
                        } else {
                            builder.setLayoutWidth(LayoutParams.MATCH_PARENT)
                                    .setLayoutHeight(0)
                                    .setLayoutWeight(getRatio(updatables));
                        }
                        break;
                    // Derived, and any mode not listed above, wraps content along the main axis.
                    case Derived:
                    default:
                        if (getViewOrientation() == Orientation.Horizontal) {
                            builder.setLayoutWidth(LayoutParams.WRAP_CONTENT)
                                    .setLayoutHeight(LayoutParams.MATCH_PARENT);
                        } else {
                            builder.setLayoutWidth(LayoutParams.MATCH_PARENT)
                                    .setLayoutHeight(LayoutParams.WRAP_CONTENT);
                        }
                        break;
                }
                // The blueprint is applied to the view's current layout params, and the returned
                // params are set back on the view, which is what makes the chosen size take
                // effect.
                directionalLayoutContainerView.setLayoutParams(builder.build().applyToLayoutParams(directionalLayoutContainerView.getLayoutParams()));
            }
        });
        return directionalLayoutContainerView;
    }

    public enum Orientation {
        Horizontal,
        Vertical
    }
}
