/*
 * A Container is a FrameLayout driven by ContainerProperties; its nullable parent is
 * force-unwrapped, so passing null throws.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container

import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout

class Container(parent: Parent?, properties: ContainerProperties) : FrameLayout(parent!!, properties)
