/*
 * Base for the properties of container views that hold at most one child view. initBaseView is
 * final. It creates the container through initBaseContainer, asks getViewConstructor for the
 * child's properties given that container, then builds the child with the container as its parent
 * and adds it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container;

import android.view.View;
import android.view.ViewGroup;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public abstract class BaseContainerProperties<B extends ViewGroup & IOccasioCompatible> extends BaseViewV2Properties {

    public BaseContainerProperties( ViewObjectDefinition object,
                                    ViewContextContainer viewContext,
                                    IObjectProperties parentProperties ) {
        super(object, viewContext, parentProperties);
    }

    abstract public B initBaseContainer(Parent parent);

    /**
     * Returning null leaves the container with no child.
     */
    abstract public IOccasioCompatibleProperties getViewConstructor(final IOccasioCompatible group);

    @Override
    final public B initBaseView(final Parent parent) {
        final B group = initBaseContainer(parent);

        final IOccasioCompatibleProperties viewConstructor = getViewConstructor(group);
        if (viewConstructor != null) {
            // This cast requires the container returned by initBaseContainer to also implement
            // Parent; otherwise it throws ClassCastException.
            final IOccasioCompatible view = viewConstructor.init((Parent) group);
            final View androidView = view.getAsAndroidView();
            // A child whose Android view is null is built but not attached, and the container is
            // still returned.
            if (androidView != null) {
                group.addView(androidView);
            }
        }

        return group;
    }
}
