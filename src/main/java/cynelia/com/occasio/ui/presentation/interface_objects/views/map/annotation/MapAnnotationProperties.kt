/*
 * Holds the map annotation's properties, each read as an optional Property from the definition's
 * JSON under a fixed key and resolved against the view context container. It adds an IsSelected
 * flag, settable at runtime, that starts false. Every property is registered with the base class,
 * and initIOccasioCompatible builds the MapAnnotation view with these properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.property.SettableDynamicProperty
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.io.types.data.ui.MinimizationMode
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class MapAnnotationProperties(
	definition: ViewObjectDefinition,
	viewContextContainer: ViewContextContainer,
	parent: IObjectProperties?
) : IOccasioCompatibleProperties(definition, viewContextContainer, parent)
{
	/**
	 * JSON keys do not always match the field names: iconColour reads icon_color, iconLabel reads
	 * label and selectable reads is_selectable.
	 */
	val location = Property.fromJsonOpt(viewContextContainer, Location.CREATOR, definition.properties, "location")
    val level = Property.fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "level")
    val showsIcon = Property.fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "shows_icon")
    val iconImage = Property.fromJsonOpt(viewContextContainer, ImageDataType.CREATOR, definition.properties, "icon_image")
    val iconColour = Property.fromJsonOpt(viewContextContainer, Colour.CREATOR, definition.properties, "icon_color")
    val iconLabel = Property.fromJsonOpt(viewContextContainer, Text.CREATOR, definition.properties, "label")
    val iconLabelFont = Property.fromJsonOpt(viewContextContainer, Font.CREATOR, definition.properties, "label_font")
    val iconLabelFontSize = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "label_font_size")
    val minimizationThreshold = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "minimization_threshold")
    val hiddenThreshold = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "hidden_threshold")
    val minimizationMode = Property.fromJsonOpt(viewContextContainer, MinimizationMode.CREATOR, definition.properties, "minimization_mode")
    val selectable = Property.fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "is_selectable")
    val iconCount = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "icon_count")
    /**
     * Not read from the definition; it starts as Bool(false) under the name IsSelected.
     */
    val isSelected = SettableDynamicProperty("IsSelected", Bool.CREATOR, Bool(false))

    init
    {
        // register needs every field already set, which Kotlin ensures only because all of them
        // are declared above this block.
        register(
			this.location,
			this.level,
			this.showsIcon,
			this.iconImage,
			this.iconColour,
			this.iconLabel,
			this.iconLabelFont,
			this.iconLabelFontSize,
			this.minimizationThreshold,
			this.hiddenThreshold,
			this.minimizationMode,
			this.selectable,
			this.iconCount,
			this.isSelected
		)
	}

	/**
	 * Creates the MapAnnotation view, handing it this properties object along with the parent.
	 */
	override fun initIOccasioCompatible(parent: Parent?): IOccasioCompatible = MapAnnotation(parent, this)
}
