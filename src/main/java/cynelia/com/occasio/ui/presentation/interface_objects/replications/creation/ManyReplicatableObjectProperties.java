/*
 * Takes, from an object definition that carries a replicatable definition, the collection node
 * definition and the variable name, and builds a ManyReplicatableObject from them for each
 * container and parent it is given.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class ManyReplicatableObjectProperties implements ReplicatableObjectProperties {
	final Node.Definition mCollectionNodeDefinition;
	final ObjectDefinition objectDefinition;
	final String mVariableName;

	public ManyReplicatableObjectProperties(ObjectDefinition definition) {
		// The definition must have a replicatable definition, since it is dereferenced here;
		// ReplicatableObjectConstructor picks this class only in that case.
		final ReplicatableDefinition replicatableDefinition = definition.replicatableDefinition;

		this.mCollectionNodeDefinition = replicatableDefinition.getCollectionNodeDefinition();
		this.mVariableName = replicatableDefinition.getVariable();

		this.objectDefinition = definition;
	}

	@Override
	public ReplicatableObject construct(ViewContextContainer viewContextContainer, IObjectProperties parent) {
		return new ManyReplicatableObject(
				viewContextContainer,
				this,
				parent
		);
	}
}
