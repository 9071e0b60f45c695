/*
 * A stateless factory that returns a new ImageVProperties for the given definition, view context
 * container and parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class ImageVConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): ImageVProperties {
        return ImageVProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * The key is "image", while the class and package use "ImageV" and "imagev", so code that
         * matches types should use this constant.
         */
        const val TYPE: String = "image"
    }
}
