/*
 * Holds a named value that is either a fixed constant or a node wrapped with a caster, and builds
 * it from JSON through the companion factories. The private create looks at the raw JSON value and
 * picks the store: primitives and non-definition JSON objects go through a PrimitiveCaster, node
 * definitions are constructed into a node, and anything else becomes a null constant.
 * getOptionalValue passes the caller's updatables to that store. The matches helpers treat a
 * missing property or a null value as a pass.
 */
package cynelia.com.occasio.io.property

import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer
import java.util.function.Predicate
import org.json.JSONObject

class Property<T>(override val name: String, private val storeType: PropertyValue) : AnyProperty<T> {

    @Suppress("UNCHECKED_CAST")
    override fun getOptionalValue(updatables: IUpdatables): T? {
        // T is erased at runtime, so a value of the wrong type is not caught here but where the
        // caller uses it as T.
        return storeType.getValue(updatables) as T?
    }

    companion object factory {
        @JvmStatic
        fun <T> fromName(viewContextContainer: ViewContextContainer, constructor: Creator.Castable<T>, name: String, node: JSONObject?) : Property<T>
            = Property.create(name, constructor, node, viewContextContainer, false)
        @JvmStatic
        fun <T> fromJson(viewContextContainer: ViewContextContainer, constructor: Creator.Castable<T>, node: JSONObject, name: String) : Property<T>
            = Property.fromJsonOpt(viewContextContainer, constructor, node, name, false)
        /**
         * node.opt returns null for an absent key, so a missing name ends in a null constant
         * rather than an exception.
         */
        @JvmStatic
        fun <T> fromJsonOpt(viewContextContainer: ViewContextContainer, constructor: Creator.Castable<T>, node: JSONObject, name: String, allowEmpty: Boolean = false) : Property<T>
            = Property.create(name, constructor, node.opt(name), viewContextContainer, allowEmpty)

        /**
         * The same as fromJsonOpt without allowing an empty node.
         */
        fun <T> create(viewContextContainer: ViewContextContainer, constructor: Creator.Castable<T>, node: JSONObject, name: String) : Property<T>
            = fromJsonOpt(viewContextContainer, constructor, node, name)

        /**
         * The branch order matters: the primitive check runs first, and a primitive with a
         * constructor that is not a PrimitiveCaster gives null instead of failing.
         */
        private fun <T> create(name: String, constructor: Creator.Castable<T>, value: Any?, viewContextContainer: ViewContextContainer, allowEmpty: Boolean) : Property<T>
        {

            val storeType = if (PrimitiveWrapper.isPrimitive(value))
            {
                if (constructor is Creator.PrimitiveCaster<*>)
                    PropertyValue.ConstantValue(constructor.withPrimitive(PrimitiveWrapper.fromObject(value)))
                else
                    PropertyValue.ConstantValue(null)
            }
            else if (value is JSONObject
                && Node.Definition.isNodeDefinition(value))
            {
                // allowEmpty is only used on this branch, when the node definition is parsed.
                PropertyValue.CastingValue(
                    constructor,
                    Node.Definition.from(value, allowEmpty).construct(viewContextContainer)
                )
            }
            else if (value is JSONObject
                && constructor is Creator.PrimitiveCaster<*>)
            {
                // a JSON object that is not a node definition is used as a primitive in its string form
                PropertyValue.ConstantValue(
                    constructor.withPrimitive(PrimitiveWrapper.fromObject(value.toString()))
                )
            }
            else
            {
                // Anything else, such as null from a missing key, becomes a null constant.
                PropertyValue.ConstantValue(null)
            }
            return Property(name, storeType)
        }

        @JvmStatic
        fun <T> ofNode(name: String, type: Creator.Castable<T>, node: Node?) : Property<T>
                = Property(name, PropertyValue.CastingValue(type, node))

        @JvmStatic
        fun <T> ofValue(name: String, value: T?) : Property<T>
                = Property(name, PropertyValue.ConstantValue(value))


        @JvmStatic
        fun matches(property: Property<*>?, updatables: IUpdatables, predicate: Predicate<Any>) : Boolean
        {
            // A null property counts as a match.
            if (property != null)
            {
                val value = property.getOptionalValue(updatables)
                if (value != null)
                    return predicate.test(value)
                // A null value also counts as a match, so the predicate only decides when a value
                // is present.
                return true
            }
            return true
        }

        private fun isFalse(value: Bool) : Boolean = !value.value

        private fun isTrue(value: Bool) : Boolean = value.value

        @JvmStatic
        fun isNotFalse(property: Property<*>?, updatables: IUpdatables) : Boolean
        {
            // The cast throws if a non-null value is not a Bool; Bool(false) gives false, while
            // Bool(true), a null value or a null property gives true.
            return matches(property, updatables, Predicate { !isFalse(it as Bool) })
        }
        @JvmStatic
        fun isTrue(property: Property<*>?, updatables: IUpdatables) : Boolean
        {
            // Gives the same results as isNotFalse for each of these cases: only an explicit
            // Bool(false) returns false.
            return matches(property, updatables, Predicate { isTrue(it as Bool) })
        }
    }
}
