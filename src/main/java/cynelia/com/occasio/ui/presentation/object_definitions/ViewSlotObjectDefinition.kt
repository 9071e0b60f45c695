/*
 * Describes a slot placeholder by its identifier. init wraps it, together with the inherited
 * container and the parent, in ViewSlotProperties, which resolves what fills the slot.
 */
package cynelia.com.occasio.ui.presentation.object_definitions

import cynelia.com.occasio.ui.presentation.ObjectDefinition
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.view_slots.ViewSlotProperties
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

class ViewSlotObjectDefinition(
        json: JSONObject
) : ObjectDefinition(json) {
    /**
     * getString throws when "slot" is absent, so building the definition fails.
     */
    @JvmField
    val slotIdentifier: String = json.getString("slot")
    override fun init(viewContextContainer: ViewContextContainer, parent: IObjectProperties?): ViewSlotProperties {
        return ViewSlotProperties(this, getInheritedViewContextContainer(viewContextContainer), parent)
    }
}
