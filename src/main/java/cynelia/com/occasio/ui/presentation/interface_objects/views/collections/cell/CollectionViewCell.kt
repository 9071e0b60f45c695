/*
 * Hosts one child view inside a clickable frame. Building the cell inflates the child from its
 * properties, attaches its Android view, and turns every tap into a "select" action on those same
 * properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell

import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout

class CollectionViewCell(
        parent: Parent,
        properties: CollectionViewCellProperties
) : FrameLayout(parent, properties),
        IOccasioCompatible {

    companion object {
        const val TAG = "CollectionViewCell"
    }

    init {
        setOnClickListener {
            // The cell itself is passed as the action's source.
            properties.performAction(this, "select") }
        // The cell is passed as the child's parent, so the child is created under this frame.
        addView(properties.child.init(this).asAndroidView)
    }
}
