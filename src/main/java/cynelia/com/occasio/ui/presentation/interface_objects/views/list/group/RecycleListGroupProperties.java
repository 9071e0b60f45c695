/*
 * Builds the cell collection of one table section. The definition's untagged children become a
 * RecyclingReplicatableCollection, created once in the constructor. RecycleListGroup observes that
 * collection's update manager and rebuilds its cell views from it on each reported change.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * A section of a table: its cells come from the definition's untagged children, each of which may
 * be repeated over a collection.
 */
public class RecycleListGroupProperties extends ViewProperties {

    /**
     * Package-private so that RecycleListGroup can read the item count, view types and view
     * holders.
     */
    final RecyclingReplicatableCollection<RecyclerListCellProperties<?>> mCells;

    public RecycleListGroupProperties(ViewObjectDefinition definition, ViewContextContainer viewContextContainer, IObjectProperties parent) {
        super(definition, viewContextContainer, parent);
        // The collection is also given this object as its third argument.
        mCells = new RecyclingReplicatableCollection<>(viewContextContainer, new ReplicatableCollectionProperties<>(definition.getChildren(null)), this);
    }

    @Override
    public RecycleListGroup initView(Parent parent) {
        // The group view is built with this object and observes mCells from its constructor
        // onward.
        return new RecycleListGroup(parent, this);
    }
}
