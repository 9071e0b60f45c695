/*
 * Holds the properties of a map annotation layer: a replicatable collection of annotation
 * properties built from the definition's children, and the factory method that creates the
 * MapAnnotationLayer view. The layer reads annotations from this object inside its applier
 * closure, and initBaseView passes this same instance.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class MapAnnotationLayerProperties(definition: ViewObjectDefinition,
                                   viewContextContainer: ViewContextContainer, parent: IObjectProperties?)
    : BaseViewProperties(definition, viewContextContainer, parent) {


    /**
     * Built once, when the properties are constructed, by wrapping definition.getChildren(null) in
     * ReplicatableCollectionProperties, with this properties object as the last argument.
     */
    val annotations: ReplicatableCollection<MapAnnotationProperties> =
            ReplicatableCollection(
                    viewContextContainer,
                    ReplicatableCollectionProperties(definition.getChildren(null)),
                    this)

    /**
     * Each call creates a new layer bound to this object, so every layer built from it reads the
     * same annotations collection.
     */
    override fun initBaseView(parent: Parent): MapAnnotationLayer {
        return MapAnnotationLayer(parent, this)
    }
}
