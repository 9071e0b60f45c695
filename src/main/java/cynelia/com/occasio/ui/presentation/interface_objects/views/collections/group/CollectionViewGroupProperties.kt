/*
 * Describes a group of collection cells. On construction, every child of the group's definition is
 * collected into a recycling replicatable collection of cell properties, with the group as owner.
 * Creating the group object is separate and needs no parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class CollectionViewGroupProperties(
        definition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
) : IObjectProperties(definition, viewContextContainer, parent) {

    /**
     * getChildren(null) takes all children with no filter. This group is passed as owner so that
     * cells resolve against this group. With three child definitions, the collection starts from
     * those three.
     */
    val cellProperties: RecyclingReplicatableCollection<CollectionViewCellProperties>
        = RecyclingReplicatableCollection(
            viewContextContainer,
            ReplicatableCollectionProperties(
                definition.getChildren(null)
            ),
            this
    )

    override fun init(parent: Parent?): CollectionViewGroup {
        // Unlike a cell, the group accepts a null parent and passes it on unchanged.
        return CollectionViewGroup(parent, this)
    }
}
