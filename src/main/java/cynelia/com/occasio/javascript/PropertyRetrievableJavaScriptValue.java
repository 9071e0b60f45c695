/*
 * Gives any Rhino object read access to its properties: subclasses supply only the Scriptable, and
 * lookups, the property map and asJavaScriptValue all go through it. Every value read is wrapped
 * anew by JavaScriptValueFactory, and nothing is cached.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A script object whose properties are read through the engine; each property comes back wrapped
 * by JavaScriptValueFactory.
 */
public abstract class PropertyRetrievableJavaScriptValue implements JavaScriptValue {

    protected abstract Scriptable getScriptableValue();

    @Override
    public boolean canRetrieveProperties() {
        return true;
    }

    @Override
    public JavaScriptValue getProperty(String name) {
        final Object property = ScriptableObject.getProperty(getScriptableValue(), name);
        // NOT_FOUND becomes a Java null, while a property that exists but holds undefined comes
        // back wrapped.
        if (property == Scriptable.NOT_FOUND) {
            return null;
        }
        return JavaScriptValueFactory.create(property);
    }

    @Override
    public boolean hasProperty(String name) {
        // Rhino's lookup also follows the prototype chain, so this can be true for a name that
        // getAllProperties leaves out.
        return ScriptableObject.hasProperty(getScriptableValue(), name);
    }

    /**
     * The object's own enumerable properties, in the engine's order.
     */
    @Override
    public Map<String, JavaScriptValue> getAllProperties() {
        final Scriptable scriptable = getScriptableValue();
        final Map<String, JavaScriptValue> properties = new LinkedHashMap<>();
        for (final Object id : scriptable.getIds()) {
            // getIds gives array indexes as Integer and other names as String; each is read with
            // the matching overload and keyed by its text, so index 0 is stored under "0".
            final Object property = id instanceof Integer
                    ? ScriptableObject.getProperty(scriptable, (Integer) id)
                    : ScriptableObject.getProperty(scriptable, id.toString());
            properties.put(id.toString(), JavaScriptValueFactory.create(property));
        }
        return properties;
    }

    @Override
    @NonNull
    public Object asJavaScriptValue() {
        return getScriptableValue();
    }
}
