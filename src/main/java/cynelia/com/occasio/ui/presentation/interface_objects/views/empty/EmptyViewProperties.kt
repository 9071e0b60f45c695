/*
 * Holds the properties of an empty object and creates its EmptyView when asked. Besides the normal
 * path from a parsed definition, from() builds one with no source JSON by putting together a
 * minimal definition: class "empty", id -1, a new random uuid and an empty properties object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.empty

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

import java.util.UUID

import org.json.JSONObject

class EmptyViewProperties(definition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?) : IOccasioCompatibleProperties(definition, viewContextContainer, parent) {
    override fun initIOccasioCompatible(parent: Parent?): IOccasioCompatible? {
        // The parent must be non-null here; with a null parent the !! throws NullPointerException
        // before any view is made.
        return EmptyView(parent!!, this)
    }

    companion object {
        fun from(viewContextContainer: ViewContextContainer, parent: IObjectProperties?): EmptyViewProperties {
            val json = JSONObject()
            json.put("class", "empty")
            json.put("id", -1)
            // A new random uuid is made on every call, while the id is the same -1 for all objects
            // built this way.
            json.put("uuid", UUID.randomUUID().toString())
            json.put("properties", JSONObject())
            val definitionParam = ViewObjectDefinition(json)
            return EmptyViewProperties(definitionParam, viewContextContainer, parent)
        }
    }
}
