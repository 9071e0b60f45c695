/*
 * Holds the settings for one collection cell. On construction it resolves the definition's first
 * child into properties, and it later builds the cell view around that child.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class CollectionViewCellProperties(
        definition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
) : ViewProperties(definition, viewContextContainer, parent) {

    /**
     * Resolved once, with this cell as the child's parent. A definition with no child makes the !!
     * throw, so every cell definition needs at least one child.
     */
    val child: IOccasioCompatibleProperties =
        definition.getFirstChildProperties(null, viewContextContainer, this)!!

    override fun initView(parent: Parent?): CollectionViewCell {
        // The cell's frame needs a real parent, so a null parent throws here rather than producing
        // a detached cell.
        return CollectionViewCell(parent!!, this)
    }
}
