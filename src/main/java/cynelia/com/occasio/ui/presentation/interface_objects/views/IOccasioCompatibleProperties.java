/*
 * Base for property sets whose created object is an IOccasioCompatible: init delegates straight to
 * the abstract initIOccasioCompatible, so each subclass supplies only that factory and callers get
 * the narrower type.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.view_context.ViewContextContainer;

public abstract class IOccasioCompatibleProperties extends IObjectProperties {
    public IOccasioCompatibleProperties(final ObjectDefinition objectDefinition, final ViewContextContainer viewContextContainer, final IObjectProperties parent) {
        super(objectDefinition, viewContextContainer, parent);
    }

    /**
     * Covariant override of IObjectProperties.init, so the returned value needs no cast to
     * IOccasioCompatible.
     */
    @Override
    public IOccasioCompatible init(final Parent parent) {
        return initIOccasioCompatible(parent);
    }

    public abstract IOccasioCompatible initIOccasioCompatible(final Parent parent);
}
