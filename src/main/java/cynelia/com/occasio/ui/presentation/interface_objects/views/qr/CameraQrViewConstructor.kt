/*
 * Creates CameraQrViewProperties from a view definition, a view context container and an optional
 * parent, passing them through unchanged, and keeps a TYPE string in its companion object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class CameraQrViewConstructor: ObjectPropertiesConstructor {


    override fun constructProperties(viewObjectDefinition: ViewObjectDefinition,
                                     viewContextContainer: ViewContextContainer,
                                     parent: IObjectProperties?): CameraQrViewProperties {
        return CameraQrViewProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * As a const val, this string is inlined wherever it is referenced.
         */
        const val TYPE = "camera_view"
    }
}
