/*
 * Holds a string for scripts. asString and asJavaScriptValue both return the same Java String,
 * which Rhino takes as a script string as it is.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

/**
 * A script string.
 */
public class StringJavaScriptValue implements JavaScriptValue {
    private final String value;

    StringJavaScriptValue(String value) {
        this.value = value;
    }

    @Override
    public String asString() {
        return value;
    }

    @Override
    public boolean isString() {
        return true;
    }

    @Override
    @NonNull
    public Object asJavaScriptValue() {
        return value;
    }
}
