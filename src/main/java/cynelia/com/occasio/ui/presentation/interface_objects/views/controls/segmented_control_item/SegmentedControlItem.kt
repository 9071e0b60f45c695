/*
 * Gives access to a segmented control item's title, accessibility label and icon, each read from
 * its properties object for a given set of updatables.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.IUpdatables

class SegmentedControlItem(
        parent: Parent?,
        private val properties: SegmentedControlItemProperties
) : cynelia.com.occasio.ui.presentation.interface_objects.Object(parent, properties) {

    /**
     * Each getter passes the caller's updatables to getOptionalValue and casts to a nullable type.
     * A null comes back as null, while a value of another type throws ClassCastException.
     */
    fun getTitle(updatables: IUpdatables): Text? =
            properties.mTitle.getOptionalValue(updatables) as Text?

    fun getAccessibilityLabel(updatables: IUpdatables): Text? =
            properties.mAccessibilityLabel.getOptionalValue(updatables) as Text?

    fun getIcon(updatables: IUpdatables): ImageDataType? =
            properties.mIcon.getOptionalValue(updatables) as ImageDataType?
}
