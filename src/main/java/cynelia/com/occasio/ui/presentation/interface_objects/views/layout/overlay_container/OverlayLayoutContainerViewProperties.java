/*
 * Properties for an overlay layout container that add nothing to the base layout-container
 * properties. When the container view is requested, they build an OverlayLayoutContainerView with
 * the given parent and this object as its properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.LayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class OverlayLayoutContainerViewProperties extends LayoutContainerViewProperties<OverlayLayoutContainerView> {

    public OverlayLayoutContainerViewProperties(ViewObjectDefinition viewObjectDefinition, ViewContextContainer viewContextContainer, IObjectProperties iObjectProperties) {
        super(viewObjectDefinition, viewContextContainer, iObjectProperties);
    }

    @Override
    public OverlayLayoutContainerView initLayoutContainerView(Parent parent) {
        return new OverlayLayoutContainerView(parent, this);
    }

}
