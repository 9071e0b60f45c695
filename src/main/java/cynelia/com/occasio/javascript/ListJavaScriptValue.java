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
        return JavaScriptValueAdapter.asBoolean(this);
    }

    @Override
    public Date asDate() {
        return JavaScriptValueAdapter.asDate(this);
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueAdapter.asFunction(this);
    }

    @Override
    public Number asNumber() {
        return JavaScriptValueAdapter.asNumber(this);
    }

    @Override
    public String asString() {
        return JavaScriptValueAdapter.asString(this);
    }

    @Override
    public boolean canRetrieveProperties() {
        return JavaScriptValueAdapter.canRetrieveProperties(this);
    }

    @Override
    public Map<String, JavaScriptValue> getAllProperties() {
        return JavaScriptValueAdapter.getAllProperties(this);
    }

    @Override
    public JavaScriptValue getProperty(String name) {
        return JavaScriptValueAdapter.getProperty(this, name);
    }

    @Override
    public boolean hasProperty(String name) {
        return JavaScriptValueAdapter.hasProperty(this, name);
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueAdapter.isBoolean(this);
    }

    @Override
    public boolean isDate() {
        return JavaScriptValueAdapter.isDate(this);
    }

    @Override
    public boolean isFunction() {
        return JavaScriptValueAdapter.isFunction(this);
    }

    @Override
    public boolean isNumber() {
        return JavaScriptValueAdapter.isNumber(this);
    }

    @Override
    public boolean isString() {
        return JavaScriptValueAdapter.isString(this);
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueAdapter.isUndefined(this);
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
