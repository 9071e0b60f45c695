/*
 * Factory that turns a view object definition into MapAnnotationProperties, passing the
 * definition, the view context container and the optional parent straight through; the companion
 * holds the type string for map annotations.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class MapAnnotationConstructor : ObjectPropertiesConstructor
{
	override fun constructProperties(
		viewObjectDefinition: ViewObjectDefinition,
		viewContextContainer: ViewContextContainer,
		parent: IObjectProperties?
	) = MapAnnotationProperties(viewObjectDefinition, viewContextContainer, parent)

	companion object
	{
		const val TYPE = "map_annotation"
	}
}
