/*
 * Turns a JSON view description into a reusable view definition: it reads the required class name,
 * resolves a properties constructor for that class, keeps the properties object, and builds child
 * definitions grouped by tag. Calling init hands this definition and an inherited view context
 * container to the resolved constructor. The child helpers let that constructor build either the
 * untagged children or the first child under a given tag, using whatever context and parent it
 * passes in.
 */
package cynelia.com.occasio.ui.presentation.object_definitions

import cynelia.com.occasio.ui.presentation.ObjectDefinition
import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.ViewConstructorFactory
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

class ViewObjectDefinition(json: JSONObject) : ObjectDefinition(json) {
    private val mViewType: ObjectPropertiesConstructor
    // Child definitions grouped by tag; untagged children are kept under the null key
    private val children: Map<String?, List<ObjectDefinition>>
    val className: String
    @JvmField
    val properties: JSONObject
    override fun init(viewContextContainer: ViewContextContainer, parent: IObjectProperties?): IObjectProperties {
        return mViewType.constructProperties(this, getInheritedViewContextContainer(viewContextContainer), parent)
    }

    fun getChildren(tag: String?): List<ObjectDefinition>? {
        return children[tag]
    }

    fun getChildrenProperties(viewContextContainer: ViewContextContainer, parent: IObjectProperties?): List<IObjectProperties?> {
        // Only untagged children are built here. With no untagged children the result is an empty
        // list, not null.
        return children[null]?.let {
            it.map { definition -> definition.init(viewContextContainer, parent) }
        } ?: emptyList()
    }

    fun getFirstChildProperties(tag: String?, viewContextContainer: ViewContextContainer, parent: IObjectProperties?): IOccasioCompatibleProperties? {
        // The cast throws ClassCastException if the child's properties are not
        // IOccasioCompatibleProperties.
        return children[tag]?.firstOrNull()?.let { it.init(viewContextContainer, parent) as IOccasioCompatibleProperties }
    }

    init {
        className = json.getString("class")
        // This depends on className being assigned on the line above. A missing "class" key makes
        // getString throw before any constructor is resolved.
        mViewType = ViewConstructorFactory.createObjectConstructor(className)
        properties = json.optJSONObject("properties") ?: JSONObject()
        children = json.optJSONArray("children")?.let { array ->
            mutableMapOf<String?, MutableList<ObjectDefinition>>().also {
                for (i in 0 until array.length()) {
                    val childDefinition = create(array.getJSONObject(i))
                    // getOrPut keeps the source order within each tag. For example, children
                    // tagged "a", untagged, "a" give {"a": [first, third], null: [second]}.
                    it.getOrPut(childDefinition.tag, ::mutableListOf).add(childDefinition)
                }
            }
        }.orEmpty()

    }
}
