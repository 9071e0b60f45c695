/*
 * Wraps a java.util.Date and builds a script Date object for it only when asJavaScriptValue is
 * requested. The build calls the script context's newObject with the constructor name Date and the
 * time in epoch milliseconds from getTime. It uses the context and scope of the
 * JavaScriptEnvironment singleton. asDate returns the wrapped Date itself, and all other checks
 * and conversions go to JavaScriptValueAdapter.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

public class DateJavaScriptValue implements JavaScriptValue {
    private final Date value;
    private final LazyLoader objectLazyLoader = new LazyLoader() {
        @Override
        protected Object getInstanceOf() {
            // Passing getTime gives the script constructor milliseconds since the epoch, for
            // example 1500 means 1.5 seconds after it; a null value fails here with
            // NullPointerException rather than at construction.
            Object returnValue = JavaScriptEnvironment.getInstance().getJSContext()
                    .newObject(
                            JavaScriptEnvironment.getInstance().getScope(),
                            "Date",
                            new Object[] { value.getTime() }
                    );

            return returnValue;
        }
    };

    /**
     * Stores the reference without copying it or checking it for null.
     */
    DateJavaScriptValue(Date value) {
        this.value = value;
    }

    @Override
    public boolean isDate() {
        return true;
    }

    @Override
    public JavaScriptValue[] asArray() {
        return JavaScriptValueAdapter.asArray(this);
    }

    @Override
    public boolean asBoolean() {
        return JavaScriptValueAdapter.asBoolean(this);
    }

    @Override
    public Date asDate() {
        // Returns the same Date instance the constructor received; Date is mutable, so a change
        // made through it also shows in later asDate calls.
        return value;
    }

    @Override
    public JavaScriptFunction asFunction() {
        return JavaScriptValueAdapter.asFunction(this);
    }

    @Override
    @NonNull
    public Object asJavaScriptValue() {
        return this.objectLazyLoader.get();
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
    public Map getAllProperties() {
        return JavaScriptValueAdapter.getAllProperties(this);
    }

    @Override
    public JavaScriptValue getProperty(String s) {
        return JavaScriptValueAdapter.getProperty(this, s);
    }

    @Override
    public boolean hasProperty(String s) {
        return JavaScriptValueAdapter.hasProperty(this, s);
    }

    @Override
    public boolean isArray() {
        return JavaScriptValueAdapter.isArray(this);
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueAdapter.isBoolean(this);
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

}
