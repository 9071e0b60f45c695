/*
 * Java null is how Rhino holds the script null; every check here answers false.
 */
package cynelia.com.occasio.javascript;

/**
 * The script value null.
 */
public class NullJavaScriptValue implements JavaScriptValue {
    NullJavaScriptValue() {}

    @Override
    public Object asJavaScriptValue() {
        return null;
    }
}
