/*
 * A frame layout that keeps its own typed reference to the directional container properties it was
 * built from, passing the same object to the superclass constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

public class DirectionalLayoutContainerView extends FrameLayout {

    private final DirectionalLayoutContainerViewProperties properties;

    public DirectionalLayoutContainerView(@NonNull Parent parent, DirectionalLayoutContainerViewProperties properties) {
        super(parent, properties);
        this.properties = properties;
    }

    /**
     * Returns the field set in the constructor, so callers get the directional properties type
     * without a cast.
     */
    @Override
    public DirectionalLayoutContainerViewProperties getProperties() {
        return this.properties;
    }
}
