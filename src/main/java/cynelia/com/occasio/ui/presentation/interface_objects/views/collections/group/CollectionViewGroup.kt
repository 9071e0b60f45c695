/*
 * A plain Object node for a collection group. It adds nothing to the base class; the group's cells
 * are held in its properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group

import cynelia.com.occasio.ui.presentation.interface_objects.Object
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

class CollectionViewGroup(
        parent: Parent?,
        properties: CollectionViewGroupProperties
) : Object(parent, properties) {
    companion object {
        const val TAG = "CollectionViewGroup"
    }
}
