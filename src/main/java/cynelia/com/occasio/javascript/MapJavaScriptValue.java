package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;
import java.util.Map;
import org.mozilla.javascript.Scriptable;

/**
 * Named values that scripts see as a plain object. Properties are read from the map; the script
 * object is built on each call of asJavaScriptValue, each entry through its own asJavaScriptValue.
 */
public class MapJavaScriptValue implements JavaScriptValue {
    private final Map<String, JavaScriptValue> value;

    MapJavaScriptValue(Map<String, JavaScriptValue> value) {
        this.value = value;
    }

    @Override
    public boolean canRetrieveProperties() {
        return true;
    }

    @Override
    public Map<String, JavaScriptValue> getAllProperties() {
        return value;
    }

    @Override
    public JavaScriptValue getProperty(String name) {
        return value.get(name);
    }

    @Override
    public boolean hasProperty(String name) {
        return value.containsKey(name);
    }

    @Override
    @NonNull
    public Object asJavaScriptValue() {
        final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
        final Scriptable object = environment.getJSContext().newObject(environment.getScope());
        for (final Map.Entry<String, JavaScriptValue> entry : value.entrySet()) {
            final JavaScriptValue property = entry.getValue();
            object.put(entry.getKey(), object, property == null ? null : property.asJavaScriptValue());
        }
        return object;
    }
}
