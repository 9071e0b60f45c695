/*
 * Builds activity indicator properties. The constructor holds no state and, on each call, forwards
 * the definition, the view context container and the optional parent unchanged into a new
 * ActivityIndicatorProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class ActivityIndicatorConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): ActivityIndicatorProperties {
        return ActivityIndicatorProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * The compile-time constant string "activity_indicator" can be used wherever Kotlin
         * requires a constant expression.
         */
        const val TYPE: String = "activity_indicator"
    }
}
