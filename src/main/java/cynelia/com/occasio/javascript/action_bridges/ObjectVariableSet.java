/*
 * Sets or clears a named variable on an object that the script refers to. The name is checked
 * first, then the reference is resolved through ObjectReference.CREATOR. The new value is built by
 * TypeCreators from its type name and payload before setVariable is called, and conversion errors
 * become a JavaScriptBridgeException.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import app.types.TypeCreators;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

/**
 * Sets a variable on a referenced object: {object, name, value: {type, object}}; a missing value
 * clears it. Views bound to the variable update. Returns null.
 */
public class ObjectVariableSet extends JavaScriptBridge {
    public static final String TYPE = "object_variable_set";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        final String name = JavaScriptUtils.getString(input, "name");
        if (name == null) {
            throw new JavaScriptBridgeException();
        }
        try {
            final ObjectReference reference = (ObjectReference) ObjectReference.CREATOR
                    .withJavaScriptValue(JavaScriptUtils.getJSValue(input, "object"));
            final IObjectProperties properties = reference.get();
            // When get() returns null the call fails before any value is read.
            if (properties == null) {
                throw new JavaScriptBridgeException();
            }
            final JavaScriptValue value = JavaScriptUtils.getJSValue(input, "value");
            Type.Any variable = null;
            // When value is present, both type and object are required; a half-filled value is
            // rejected instead of clearing the variable.
            if (value != null) {
                final String type = JavaScriptUtils.getString(value, "type");
                final JavaScriptValue object = JavaScriptUtils.getJSValue(value, "object");
                if (type == null || object == null) {
                    throw new JavaScriptBridgeException();
                }
                variable = TypeCreators.convert(type, object);
            }
            properties.setVariable(name, variable);
        } catch (Creator.InvalidPrimitive | Creator.TypeError e) {
            throw new JavaScriptBridgeException();
        }
        return null;
    }
}
