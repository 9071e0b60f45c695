/*
 * Factory that turns stored definition data into a replicatable object for a given view context
 * container and parent properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.view_context.ViewContextContainer;

public interface ReplicatableObjectProperties {
	ReplicatableObject construct(final ViewContextContainer viewContextContainer, final IObjectProperties parent);
}
