/*
 * Chooses the replication mode: a definition with a replicatable definition repeats once per
 * collection element, and any other definition is shown once.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;

public class ReplicatableObjectConstructor {
	public static ReplicatableObjectProperties init(final ObjectDefinition definition) {
		if(definition.replicatableDefinition != null) {
			return new ManyReplicatableObjectProperties(definition);
		}

		return new OneReplicatableObjectProperties(definition);
	}
}
