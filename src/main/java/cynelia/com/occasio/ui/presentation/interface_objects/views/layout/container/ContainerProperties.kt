/*
 * Properties of a container object that holds at most one child. At construction it resolves the
 * definition's first child properties and keeps them. getViewConstructor returns that same object
 * whichever container asks, and initBaseContainer creates the Container view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container.BaseContainerProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class ContainerProperties(val definition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?) : BaseContainerProperties<Container?>(definition, viewContextContainer, parent) {
    val childProperties: IOccasioCompatibleProperties?

    override fun getViewConstructor(container: IOccasioCompatible): IOccasioCompatibleProperties? {
        return childProperties
    }

    override fun initBaseContainer(parent: Parent?): Container? {
        return Container(parent, this)
    }

    /**
     * This block runs only after the BaseContainerProperties constructor has finished, so
     * childProperties is null during superclass construction; this is passed as the child's parent
     * at that point.
     */
    init {
        childProperties = definition.getFirstChildProperties(null, viewContextContainer, this)
    }
}
