/*
 * Decodes a JSON type description into a TypeDefinition, which is a union of Decoder alternatives,
 * and then uses it to turn JSON or JavaScriptValue input into Type.Any values. The companion
 * decode reads either a "union" array or a single entry. decodeAny picks a Decoder subclass by
 * which key the JSON object carries, and nested Collection, Structure, Closure and ObjectType
 * definitions recurse through decode. When converting a value, each TypeDefinition tries its
 * decoders in turn and keeps the first one that does not throw. A nested failure therefore makes
 * the enclosing decoder fail, and the union then moves on to its next alternative.
 */
package cynelia.com.occasio.io.types

import app.types.TypeCreators
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.scream.schema.Record
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * When built by decode, the set keeps decoders in the order they were added, and data class
 * equality drops duplicate entries.
 */
data class TypeDefinition(val union: Set<Decoder>) {
    class DecodeToConcreteTypeException(msg: String) : Exception(msg)
    class LoadValueFromJSONException(msg: String) : Exception(msg)
    class LoadValueFromJavaScriptValueException(msg: String) : Exception(msg)

    /**
     * Any exception from a decoder counts as a non-match. A decoder that returns null, as NullType
     * does, counts as a match, so null is a valid result. An empty union always reaches the throw.
     */
    fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
        union.forEach { decoder ->
            try { return decoder.fromJavaScriptValue(value) } catch (_: Exception) {}
        }
        /**
         * InputIsUndefined is true for both a Kotlin null and an undefined value, because a null
         * receiver makes the comparison null != false.
         */
        Logger.leaveBreadcrumb("Unable to load value from JavaScriptValue into Type Definition", mapOf(
            "TypeDefinition" to "$this",
            "InputIsUndefined" to "${value?.isUndefined() != false}"
        ))
        Logger.logError("Unable to load value from JavaScriptValue into Type Definition")
        throw LoadValueFromJavaScriptValueException("Unable to load Occasio Value from JavaScriptValue")
    }

    /**
     * Uses the same first-match rule as fromJavaScriptValue but does no logging, and the exception
     * message embeds the input's string form.
     */
    fun fromJson(o: Any?): Type.Any? {
        union.forEach { decoder ->
            try { return decoder.fromJson(o) } catch (_: Exception) { }
        }
        throw LoadValueFromJSONException("Unable to load Occasio Value from JSON input: $o")
    }

    sealed class Decoder {
        abstract fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any?
        abstract fun fromJson(o: Any?): Type.Any?

        data class EnumerationType(val enumeration: String) : Decoder() {
            // Matches only a string equal to this single name, so accepting several names takes
            // several EnumerationType entries in the union.
            override fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
                if (value?.isString() == true) {
                    if (value.asString() == enumeration) {
                        return Enumeration(enumeration)
                    }
                }
                // The bare Exception only signals a mismatch to the union loop, which swallows it.
                throw Exception()
            }

            override fun fromJson(o: Any?): Type.Any? {
                if (o is String && o == enumeration) {
                    return Enumeration(enumeration)
                }
                throw Exception()
            }

            // Prints Enumeration rather than the data class name, and this text appears in the
            // TypeDefinition string sent with the breadcrumb.
            override fun toString(): String = "Enumeration(enumeration=$enumeration)"

            companion object {
               /**
                * Throws JSONException when "enum" is absent, which decodeAny treats as a cue to
                * try the next kind.
                */
               fun decode(json: JSONObject): EnumerationType = EnumerationType(json.getString("enum"))
            }
        }

        data class DataType(val dataType: String) : Decoder() {
            override fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
                // The creator is looked up by name on every call, and any failure in the lookup or
                // the conversion is caught by the union loop as a mismatch.
                return TypeCreators.lookupDataCreator(dataType).withJavaScriptValue(value)
            }

            override fun fromJson(o: Any?): Type.Any? {
                // The raw JSON value is wrapped by PrimitiveWrapper.fromObject first. The result
                // is then cast to Type.Any, so a result of another type throws ClassCastException
                // and counts as a mismatch.
                return TypeCreators.lookupDataCreator(dataType).withPrimitive(PrimitiveWrapper.fromObject(o)) as Type.Any
            }

            companion object {
                fun decode(json: JSONObject): DataType {
                    val dataType = json.getString("dataType")
                    return DataType(dataType)
                }
            }
        }

        data class Collection(val collection: TypeDefinition) : Decoder() {
            override fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
                // A null or non-array JavaScript value rejects this alternative.
                if (value == null || !value.isArray()) { throw Exception() }
                // Every element is decoded with the element TypeDefinition, so one element that
                // matches none of its alternatives fails the whole collection.
                return ImmutableCollection(value.asArray()?.map { element ->
                    collection.fromJavaScriptValue(element)
                })
            }

            override fun fromJson(o: Any?): Type.Any? {
                if (o !is JSONArray) { throw Exception() }
                // Elements are read by index in array order. JSONObject.NULL entries are passed
                // through, so an element union containing NullType maps them to null.
                return ImmutableCollection((0 until o.length()).map { index -> collection.fromJson(o.get(index)) })
            }

            companion object {
                fun decode(json: JSONObject): Collection {
                    // The element type is a full TypeDefinition and may carry its own union.
                    val collection = TypeDefinition.decode(json.getJSONObject("collection"))
                    return Collection(collection)
                }
            }
        }

        data class Structure(val structure: Map<String, TypeDefinition>) : Decoder() {
            override fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
                // Only the keys declared in structure are read, and other properties on the value
                // are ignored.
                if (value == null || !value.canRetrieveProperties()) { throw Exception() }
                return Struct(structure.entries.associate { (key, member) ->
                    Pair(key, member.fromJavaScriptValue(value.getProperty(key)))
                })
            }

            override fun fromJson(o: Any?): Type.Any? {
                if (o !is JSONObject) { throw Exception() }
                // org.json's get throws JSONException for a missing key, so an absent member fails
                // this alternative; only an explicit JSON null reaches a NullType member. Extra
                // keys in o are ignored.
                return Struct(structure.entries.associate { (key, member) ->
                    Pair(key, member.fromJson(o[key]))
                })
            }

            companion object {
                fun decode(json: JSONObject): Structure {
                    // Members arrive as an array of name and type objects. A repeated name keeps
                    // the last type, because later assignments replace earlier ones.
                    val structArray = json.getJSONArray("structure")
                    val structure = mutableMapOf<String, TypeDefinition>()
                    for (i in 0 until structArray.length()) {
                        val structMember = structArray.getJSONObject(i)
                        val name = structMember.getString("name")
                        val member = structMember.getJSONObject("type")
                        structure[name] = TypeDefinition.decode(member)
                    }
                    return Structure(structure)
                }
            }
        }

        data class Entity(val entity: String) : Decoder() {
            override fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
                // The value is converted through Record.CREATOR first. A result that is not a
                // Record throws ClassCastException, which the union loop treats as a mismatch.
                val record = Record.CREATOR.withJavaScriptValue(value) as Record
                // The entity is resolved by name from the application schema on each call and
                // compared with the record's own entity by equality.
                val specifiedEntity = BaseOccasioApplication.schema.getEntity(entity)
                if (record.entity != specifiedEntity) {
                    throw Exception()
                }
                return record
            }

            override fun fromJson(o: Any?): Type.Any? {
                // Entities have no JSON form here, so this alternative never matches JSON input.
                throw Exception()
            }

            companion object {
                fun decode(json: JSONObject): Entity {
                    val entity = json.getString("entity")
                    return Entity(entity)
                }
            }
        }

        data class Closure(val inputs: List<TypeDefinition>, val output: TypeDefinition) : Decoder() {
            /**
             * A Closure records input and output types but decodes no value in either direction,
             * so a union that contains one needs another alternative to match.
             */
            override fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
                throw Exception()
            }

            override fun fromJson(o: Any?): Type.Any? {
                throw Exception()
            }

            companion object {
                fun decode(json: JSONObject): Closure {
                    // The output is decoded before the inputs. A missing key here throws
                    // JSONException, so decodeAny moves on to Entity.
                    val closureObject = json.getJSONObject("closure")
                    val inputs = closureObject.getJSONArray("inputs")
                    val output = TypeDefinition.decode(closureObject.getJSONObject("output"))
                    // Inputs are decoded in array order into a read-only copy of the list.
                    return Closure(inputs.let { array ->
                        val decodedInputs = mutableListOf<TypeDefinition>()
                        for (i in 0 until array.length()) {
                            decodedInputs.add(TypeDefinition.decode(array.getJSONObject(i)))
                        }
                        decodedInputs.toList()
                    }, output)
                }
            }
        }

        /**
         * Like Closure, this decoder rejects every value and only holds the type name and its
         * custom members.
         */
        data class ObjectType(val type: String, val custom: Map<String, TypeDefinition>) : Decoder() {
            override fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
                throw Exception()
            }

            override fun fromJson(o: Any?): Type.Any? {
                throw Exception()
            }

            override fun toString(): String = "Object(type=$type, custom=$custom)"

            companion object {
                fun decode(json: JSONObject): ObjectType {
                    // Has the same layout as Structure, a "type" string plus a "custom" array of
                    // name and type entries, and a later duplicate name overrides an earlier one.
                    val objectType = json.getJSONObject("object")
                    val type = objectType.getString("type")
                    val customArray = objectType.getJSONArray("custom")
                    val custom = mutableMapOf<String, TypeDefinition>()
                    for (i in 0 until customArray.length()) {
                        val customArrayElement = customArray.getJSONObject(i)
                        val name = customArrayElement.getString("name")
                        val customArrayElementTypeDefinition = customArrayElement.getJSONObject("type")
                        custom[name] = TypeDefinition.decode(customArrayElementTypeDefinition)
                    }
                    return ObjectType(type, custom)
                }
            }
        }

        object NullType: Decoder() {
            /**
             * Only the literal string "null" in a union array is accepted, and any other bare
             * string fails the whole definition.
             */
            fun fromString(jsonArrayEntry: String): NullType {
                if (jsonArrayEntry == "null") {
                    return this
                }
                throw DecodeToConcreteTypeException("Can't Decode String: $jsonArrayEntry")
            }

            override fun fromJavaScriptValue(value: JavaScriptValue?): Type.Any? {
                // Both a missing value and a JavaScript undefined map to Kotlin null.
                if (value == null || value.isUndefined()) {
                    return null
                }
                throw Exception()
            }

            override fun fromJson(o: Any?): Type.Any? {
                // JSONObject.NULL reports itself equal to null
                if (o == null || o.equals(null)) {
                    return null
                }
                throw Exception()
            }
        }
    }

    companion object {
        /**
         * Exposes decode as a static method for Java callers.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): TypeDefinition = decode(json)
        /**
         * Dispatches on the shape of one union entry: a string can only mean null, an object is
         * tried against each kind in a fixed order, and anything else, such as a number, is
         * rejected.
         */
        private fun decodeAny(o: Any?): Decoder {
            if (o is String) {
                return Decoder.NullType.fromString(o)
            } else if (o is JSONObject) {
                // Each kind is recognized by the first key it reads, and the first decode that
                // does not throw JSONException wins. A JSONException from a malformed nested
                // definition also falls through to the next kind, while
                // DecodeToConcreteTypeException propagates out.
                try {
                    return Decoder.EnumerationType.decode(o)
                } catch (e: JSONException) {
                    // not enumeration
                }
                try {
                    return Decoder.DataType.decode(o)
                } catch (e: JSONException) {
                    // not data
                }
                try {
                    return Decoder.Collection.decode(o)
                } catch (e: JSONException) {
                    // not collection
                }
                try {
                    return Decoder.Structure.decode(o)
                } catch (e: JSONException) {
                    // not structure
                }
                try {
                    return Decoder.Closure.decode(o)
                } catch (e: JSONException) {
                    // not closure
                }
                try {
                    return Decoder.Entity.decode(o)
                } catch (e: JSONException) {
                    // not entity
                }
                try {
                    return Decoder.ObjectType.decode(o)
                } catch (e: JSONException) {
                    // not object
                }
                // Reached when the object carries none of the recognized keys, for example {"foo":
                // 1}.
                throw DecodeToConcreteTypeException("Can't Decode JSON: $o")
            }
            throw DecodeToConcreteTypeException("Can't Decode Any: $o")
        }
        /**
         * For example, {"union": ["null", {"dataType": "x"}]} yields NullType and then
         * DataType("x"), so a JSON null decodes to null and any other value is passed to the "x"
         * creator.
         */
        fun decode(json: JSONObject): TypeDefinition {
            val union = mutableSetOf<Decoder>()
            try {
                json.getJSONArray("union").let { unionArray ->
                    for (i in 0 until unionArray.length()) {
                        val unionEntry = unionArray.get(i)
                        union.add(decodeAny(unionEntry))
                    }
                }
            } catch (e: JSONException) {
                // A missing or non-array "union" throws JSONException, and the whole object is
                // then decoded as one entry. An empty array leaves the union empty, so every later
                // value decode throws.
                union.add(decodeAny(json))
            }
            return TypeDefinition(union.toSet())
        }
    }
}
