package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * One layer of an overlay layout: a frame holding the layer's content, stacked over the layers
 * before it.
 */
public class OverlayLayoutContainerView extends FrameLayout {

    private final OverlayLayoutContainerViewProperties properties;

    public OverlayLayoutContainerView(@NonNull Parent parent, OverlayLayoutContainerViewProperties properties) {
        super(parent, properties);
        this.properties = properties;
    }

    @Override
    public OverlayLayoutContainerViewProperties getProperties() {
        return this.properties;
    }
}
