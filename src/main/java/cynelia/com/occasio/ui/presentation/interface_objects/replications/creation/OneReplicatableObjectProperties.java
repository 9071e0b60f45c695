/*
 * Holds an object definition that is not replicated and builds a OneReplicatableObject from it for
 * a given container and parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class OneReplicatableObjectProperties implements ReplicatableObjectProperties {
	final ObjectDefinition objectDefinition;

	public OneReplicatableObjectProperties(ObjectDefinition definition) {
		this.objectDefinition = definition;
	}

	@Override
	public ReplicatableObject construct(ViewContextContainer viewContextContainer, IObjectProperties parent) {
		return new OneReplicatableObject<>(
				viewContextContainer,
				this,
				parent
		);
	}
}
