/*
 * Turns a collection value into a list of view contexts, one per element, so that a single object
 * definition can be shown once for each element. The constructor builds the collection node and
 * reads the visible property. visibilityObserver decides whether the collection is read at all,
 * and any change in visibility makes viewContextsObserver rebuild its list. When that list
 * changes, the update manager is posted. View holders created here read their context from the
 * cached list by position, so callers must keep positions below numberOfItems().
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManyReplicatableObject implements ReplicatableObject {

	/**
	 * Supplies the collection node definition, the object definition and the variable name that
	 * each element is bound to.
	 */
	private final ManyReplicatableObjectProperties mProperties;

	private final Property isVisibleProperty;

	private final UpdateManager mUpdateManager = new UpdateManager();

	private final ViewContextContainer viewContextContainer;

	private final IObjectProperties mParent;
	private final Node mCollectionNode;

	protected ManyReplicatableObject(final ViewContextContainer viewContextContainer,
	                                 final ManyReplicatableObjectProperties properties,
	                                 final IObjectProperties parent) {

		this.mProperties = properties;
		this.viewContextContainer = viewContextContainer;
		this.mParent = parent;
		
		final Node.Definition collectionNodeDefinition = properties.mCollectionNodeDefinition;
		// With no collection node definition the node stays null, and getStaticCollection then
		// yields an empty collection, so no items are shown.
		this.mCollectionNode = collectionNodeDefinition != null ? collectionNodeDefinition.construct(viewContextContainer) : null;
		
		// The object definition is initialized once against the outer container only to obtain its
		// visible property; each replica later gets its own container.
		this.isVisibleProperty = properties.objectDefinition.init(viewContextContainer, parent).getVisible();
	}

	/**
	 * Caches one view context per collection element, in collection order; this list backs
	 * numberOfItems and every holder's bind.
	 */
	private final CacheObserver<List<? extends ViewContext>> viewContextsObserver = new CacheObserver<List<? extends ViewContext>>() {
		@Override
		protected List<? extends ViewContext> updateCache(final IUpdatables updatables) {
			final ViewContext parentViewContext = viewContextContainer.getViewContext(updatables);
			final List<Type.Any> values = (List<Type.Any>) getStaticCollection(updatables).getValues();

			final ArrayList<ViewContext> result = new ArrayList<>();

			for(final Type.Any value : values) {
				final ExecutionContext previousScope = parentViewContext.getExecutionContext();

				// Each element gets a child of the parent's variable scope that binds the variable
				// name to that element; a collection of three values gives three contexts that
				// differ only in that binding and share the template context and context scope.
				final VariableScope newVariableScope = new VariableScope(previousScope.getVariableScope());
				newVariableScope.setVariableValueForName(mProperties.mVariableName, value);

				final ExecutionContext executionContext = new ExecutionContext(
					newVariableScope,
					previousScope.getContextScope()
				);

				final ViewContext newViewContext = new ViewContext(
						parentViewContext.getTemplateContext(),
						executionContext
				);

				result.add(newViewContext);
			}

			return result;
		}

		@Override
		protected boolean cacheEquals(@NonNull final List<? extends ViewContext> oldCache, @NonNull final List<? extends ViewContext> newCache) {
			if(oldCache.size() != newCache.size()) {
				return false;
			}

			for(int i = 0; i < oldCache.size(); ++i) {
				if(!isEqualTo(oldCache.get(i), newCache.get(i))) {
					return false;
				}
			}

			return true;
		}

		@Override
		protected void cacheChangedUpdate() {
			mUpdateManager.postUpdate();
		}
	};

	private final CacheObserver<Boolean> visibilityObserver = new CacheObserver<Boolean>() {
		@Override
		protected Boolean updateCache(final IUpdatables updatables) {
			return Property.isTrue(isVisibleProperty, updatables);
		}

		@Override
		protected boolean cacheEquals(@NonNull final Boolean oldCache, @NonNull final Boolean newCache) {
			return oldCache == newCache;
		}

		@Override
		protected void cacheChangedUpdate() {
			// Always update the view contexts when visibility is changed.
			// This will ensure that the list is updated
			viewContextsObserver.postUpdate(null);
		}
	};

	@Override
	public ViewHolder createBoundViewHolder(final int position) {
		// The position indexes the cached list and must lie between 0 and numberOfItems() minus
		// one; bind later points the same container at another position's context, so a holder can
		// be reused.
		final ViewContextContainer.Mutable viewContextContainer = new ViewContextContainer.Mutable(viewContextsObserver.getCache().get(position));
		final IObjectProperties objectProperties = mProperties.objectDefinition.init(viewContextContainer, mParent);

		return new ViewHolder(objectProperties) {
			@Override
			public void bind(final int position) {
				viewContextContainer.setViewContext(viewContextsObserver.getCache().get(position));
			}
		};
	}

	@Override
	public ViewHolder createViewHolder() {

		// The container starts empty and gets a context only when bind is called, which suits
		// measuring bounds without a particular element.
		final ViewContextContainer.Mutable viewContextContainer = new ViewContextContainer.Mutable();
		final IObjectProperties objectProperties = mProperties.objectDefinition.init(viewContextContainer, mParent);

		return new ViewHolder(objectProperties) {
			@Override
			public void bind(final int position) {
				viewContextContainer.setViewContext(viewContextsObserver.getCache().get(position));
			}
		};
	}

	/**
	 * Reads the collection with the constant updatables instead of an observer's, under the same
	 * empty-collection rules as the private overload.
	 */
	public ImmutableCollection<?> getStaticCollection() {
		return getStaticCollection(ConstantUpdatables.CONSTANT);
	}

	@Override
	public UpdateManager getUpdateManager() {
		return mUpdateManager;
	}

	@Override
	public int numberOfItems() {
		return viewContextsObserver.getCache().size();
	}

	private ImmutableCollection<?> getStaticCollection(final IUpdatables updatables) {
		// The collection counts as empty when there is no node or the cached visibility is
		// Boolean.FALSE; any other cached value, including null, lets the node be read.
		if(mCollectionNode == null || visibilityObserver.getCache() == Boolean.FALSE) {
			return new ImmutableCollection<>(Collections.emptySet());
		}

		final ImmutableCollection<?> value = (ImmutableCollection<?>) mCollectionNode.value(updatables);

		// A node value of null is also mapped to an empty collection, so callers never get null.
		if(value == null) {
			return new ImmutableCollection<>(Collections.emptySet());
		}

		return value;
	}

	/**
	 * Two nulls are equal; otherwise equality means the very same instance.
	 */
	private static boolean isEqualTo(final ViewContext l, final ViewContext r) {
		return (l == null && r == null) || (l != null && l == r);
	}
}
