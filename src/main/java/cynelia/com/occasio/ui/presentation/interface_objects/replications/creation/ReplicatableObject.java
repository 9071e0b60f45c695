package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

public interface ReplicatableObject extends UpdatingType {
	/**
	 * @return ViewHolder with properties bound to a view context
	 */
	ViewHolder createBoundViewHolder(final int position);

	/**
	 * @return ViewHolder with properties bound to an undetermined context. Used to determine the bounds of an object
	 */
	ViewHolder createViewHolder();

	/**
	 * Positions passed to createBoundViewHolder and bind are expected to be between 0 and
	 * numberOfItems() - 1.
	 */
	int numberOfItems();

	/**
	 * Pairs one object's properties with the step that points them at a position's context.
	 */
	abstract class ViewHolder {
		private final IObjectProperties properties;

		public ViewHolder(final IObjectProperties properties) {
			this.properties = properties;
		}

		/**
		 * Bind the child properties of a replicatable object to a view context
		 */
		public abstract void bind(final int position);

		/**
		 * @return The bound objectProperties
		 */
		public IObjectProperties properties() {
			return properties;
		}
	}
}
