/*
 * Properties for the overlay layout. They wrap the definition's children in a replicatable
 * collection of overlay container properties and build an OverlayLayoutView from them. The
 * collection is package-private because OverlayLayoutView reads it directly to observe it and to
 * walk its items.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class OverlayLayoutViewProperties extends BaseViewV2Properties {

    final ReplicatableCollection<OverlayLayoutContainerViewProperties> layoutChildren;

    public OverlayLayoutViewProperties(ViewObjectDefinition viewObjectDefinition, ViewContextContainer viewContextContainer, IObjectProperties iObjectProperties) {
        super(viewObjectDefinition, viewContextContainer, iObjectProperties);
        // Built once per properties object, so every view made by initBaseView shares this same
        // collection.
        this.layoutChildren = new ReplicatableCollection<>(viewContextContainer, new ReplicatableCollectionProperties<>(viewObjectDefinition.getChildren(null)), this);
    }

    @Override
    public OverlayLayoutView initBaseView(Parent parent) {
        return new OverlayLayoutView(parent, this);
    }
}
