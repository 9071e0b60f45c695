/*
 * Wraps an array of JavaScriptValue elements and builds the matching script-side array only when
 * asJavaScriptValue is asked for it. The build converts each element through that element's own
 * asJavaScriptValue, so nested arrays, dates and other wrappers become script objects recursively.
 * The build uses the context and scope of the JavaScriptEnvironment singleton.
 */
package cynelia.com.occasio.javascript;

import androidx.annotation.NonNull;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

/**
 * Only isArray and asArray are specific to arrays. Every other conversion goes to
 * JavaScriptValueAdapter.
 */
public class ArrayJavaScriptValue implements JavaScriptValue {
    private final JavaScriptValue[] value;
    /**
     * Holds the conversion inside a LazyLoader, so asJavaScriptValue only asks the loader through
     * get and never builds the array itself.
     */
    private final LazyLoader objectLazyLoader = new LazyLoader() {
        @Override
        protected Object getInstanceOf() {
            int size = value.length;
            Object[] o = new Object[size];

            for (int i = 0; i < size; i++) {
                // Elements keep their positions; for example, a boolean wrapper followed by a date
                // wrapper gives a Boolean at index 0 and a script Date object at index 1.
                o[i] = value[i].asJavaScriptValue();
            }

            // The context and scope are fetched when the conversion runs, not at construction, so
            // the JavaScriptEnvironment must be able to supply both by then.
            return JavaScriptEnvironment.getInstance().getJSContext().newArray(JavaScriptEnvironment.getInstance().getScope(), o);
        }
    };

    ArrayJavaScriptValue(JavaScriptValue[] value) {
        this.value = value;
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public JavaScriptValue[] asArray() {
        // Returns the same array reference that was passed to the constructor, not a copy, so
        // writes to it change this value's elements.
        return value;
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

}
