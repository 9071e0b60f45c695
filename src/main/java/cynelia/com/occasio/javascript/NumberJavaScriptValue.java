/*
 * Holds a number for scripts. asNumber and asJavaScriptValue both return the very Number given,
 * with no conversion, so an Integer stays an Integer when it reaches Rhino.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

/**
 * A script number. Rhino takes any java.lang.Number as one.
 */
public class NumberJavaScriptValue implements JavaScriptValue {
    private final Number value;

    NumberJavaScriptValue(Number value) {
        this.value = value;
    }

    @Override
    public Number asNumber() {
        return value;
    }

    @Override
    public boolean isNumber() {
        return true;
    }

    @Override
    @NonNull
    public Object asJavaScriptValue() {
        return value;
    }
}
