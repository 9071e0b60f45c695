package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A list of values that scripts see as an array. The script array is built on each call of
 * asJavaScriptValue, element by element through each element's own asJavaScriptValue.
 */
public class ListJavaScriptValue implements JavaScriptValue {
    private final List<JavaScriptValue> value;

    ListJavaScriptValue(List<JavaScriptValue> value) {
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray() {
        return value.toArray(new JavaScriptValue[0]);
    }

    @Override
    public boolean asBoolean() {
        return JavaScriptValueDefaults.asBoolean(this);
    }

    @Override
    public Date asDate() {
        return JavaScriptValueDefaults.asDate(this);
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueDefaults.asFunction(this);
    }

    @Override
    public Number asNumber() {
        return JavaScriptValueDefaults.asNumber(this);
    }

    @Override
    public String asString() {
        return JavaScriptValueDefaults.asString(this);
    }

    @Override
    public boolean canRetrieveProperties() {
        return JavaScriptValueDefaults.canRetrieveProperties(this);
    }

    @Override
    public Map<String, JavaScriptValue> getAllProperties() {
        return JavaScriptValueDefaults.getAllProperties(this);
    }

    @Override
    public JavaScriptValue getProperty(String name) {
        return JavaScriptValueDefaults.getProperty(this, name);
    }

    @Override
    public boolean hasProperty(String name) {
        return JavaScriptValueDefaults.hasProperty(this, name);
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueDefaults.isBoolean(this);
    }

    @Override
    public boolean isDate() {
        return JavaScriptValueDefaults.isDate(this);
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueDefaults.isFunction(this);
    }

    @Override
    public boolean isNumber() {
        return JavaScriptValueDefaults.isNumber(this);
    }

    @Override
    public boolean isString() {
        return JavaScriptValueDefaults.isString(this);
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueDefaults.isUndefined(this);
    }

    @Override
    @NonNull
    public Object asJavaScriptValue() {
        final Object[] elements = new Object[value.size()];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = value.get(i).asJavaScriptValue();
        }
        return JavaScriptEnvironment.getInstance().getJSContext().newArray(JavaScriptEnvironment.getInstance().getScope(), elements);
    }
}
