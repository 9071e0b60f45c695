package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;
import java.util.List;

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
    public boolean isArray() {
        return true;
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
