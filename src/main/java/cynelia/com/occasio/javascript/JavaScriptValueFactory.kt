/*
 * Wraps Java and Rhino values in the matching JavaScriptValue subclass so bridge code can hand
 * results back to scripts. Typed overloads pick a wrapper at compile time. create(Any?) picks one
 * at run time by testing the value's type in a fixed order, then falls back to Rhino-specific
 * wrappers, undefined, null and record identifiers, and throws for anything else.
 */
package cynelia.com.occasio.javascript

import cynelia.com.occasio.scream.schema.RecordIdentifier
import java.util.Date
import org.mozilla.javascript.ArgumentsJavaScriptValue
import org.mozilla.javascript.ConsString
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.NativeDateJavaScriptValue
import org.mozilla.javascript.NativeErrorJavaScriptValue
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.Undefined

object JavaScriptValueFactory {
    /**
     * The no-argument form produces a script null, distinct from createUndefined, which produces
     * undefined.
     */
    @JvmStatic
    fun create(): JavaScriptValue {
        return NullJavaScriptValue()
    }

    @JvmStatic
    fun createUndefined(): JavaScriptValue {
        return UndefinedJavaScriptValue()
    }

    @JvmStatic
    fun create(javaValue: String): JavaScriptValue {
        return StringJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: Number): JavaScriptValue {
        return NumberJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: Boolean): JavaScriptValue {
        return BooleanJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: Array<JavaScriptValue>): JavaScriptValue {
        return ArrayJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: NativeArray): JavaScriptValue {
        return NativeArrayJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: Map<String, JavaScriptValue>): JavaScriptValue {
        return MapJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: Date): JavaScriptValue {
        return DateJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: JavaScriptFunction): JavaScriptValue {
        return FunctionJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: List<JavaScriptValue>): JavaScriptValue {
        return ListJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(javaValue: NativeObject): JavaScriptValue {
        return NativeObjectJavaScriptValue(javaValue)
    }

    @JvmStatic
    fun create(value: Any?): JavaScriptValue {
        // Order matters: Rhino's NativeObject implements java.util.Map and NativeArray implements
        // java.util.List. Each is therefore tested before the general collection type it
        // implements, which keeps it in its native wrapper.
        return when (value) {
            is String -> StringJavaScriptValue(value)
            is Number -> NumberJavaScriptValue(value)
            is Boolean -> BooleanJavaScriptValue(value)
            is Array<*> -> {
                // The cast assumes the array already holds JavaScriptValue elements; raw Java
                // values inside it are not converted.
                val values: Array<JavaScriptValue> = value as Array<JavaScriptValue>
                ArrayJavaScriptValue(values)
            }
            is NativeObject -> NativeObjectJavaScriptValue(value)
            is Map<*, *> -> MapJavaScriptValue(value as Map<String, JavaScriptValue>)
            is Date -> DateJavaScriptValue(value)
            is NativeArray -> NativeArrayJavaScriptValue(value)
            is List<*> -> {
                val values: List<JavaScriptValue> = value as List<JavaScriptValue>
                ListJavaScriptValue(values)
            }
            is Function -> FunctionJavaScriptValue(JavaScriptFunction(value))
            else -> when {
                // Values matching no earlier type are checked against Rhino's native date,
                // arguments and error objects, using helper classes that test and wrap them.
                NativeDateJavaScriptValue.instanceOf(value) -> NativeDateJavaScriptValue.createInstance(value)
                ArgumentsJavaScriptValue.instanceOf(value) -> ArgumentsJavaScriptValue.createInstance(value)
                NativeErrorJavaScriptValue.instanceOf(value) -> NativeErrorJavaScriptValue.createInstance(value)
                // ConsString is Rhino's lazily joined string; toString flattens it into a plain
                // String.
                value is ConsString -> StringJavaScriptValue(value.toString())
                value is Undefined -> UndefinedJavaScriptValue()
                null == value -> NullJavaScriptValue()
                // A numeric record identifier becomes a script number and a UUID identifier
                // becomes its text form. Any other type throws ClassCastException naming its
                // class.
                value is RecordIdentifier.IDType.Numeric -> NumberJavaScriptValue(value.id)
                value is RecordIdentifier.IDType.Uuid -> StringJavaScriptValue(value.uuid.toString())

                else -> throw ClassCastException("Unable to convert type " + value.javaClass.name)
            }
        }
    }
}
