/*
 * Turns a script's {type, object} pair into the plain value behind it. execute reads both keys,
 * converts them through TypeCreators.convert and, when the result is a Type.Data, returns its
 * PrimitiveWrapper as a script value. A missing key or a conversion type error becomes a
 * JavaScriptBridgeException.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import app.types.TypeCreators;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * The primitive form of a typed value, {type, object}: the string, number or boolean that the
 * value stands for, as written in Occasio.json (a Time gives "10:30:00").
 */
public class PrimitiveAction extends JavaScriptBridge {
    public static final String TYPE = "primitive";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        final String type = JavaScriptUtils.getString(input, "type");
        final JavaScriptValue object = JavaScriptUtils.getJSValue(input, "object");
        if (type == null || object == null) {
            throw new JavaScriptBridgeException();
        }
        try {
            final Type.Any value = TypeCreators.convert(type, object);
            // A converted value that is not Type.Data, or has no wrapper, gives null rather than
            // an error.
            final PrimitiveWrapper primitive = value instanceof Type.Data ? ((Type.Data) value).getPrimitiveWrapper() : null;
            return primitive == null ? null : primitive.toJavaScriptValue();
        } catch (Creator.TypeError e) {
            throw new JavaScriptBridgeException();
        }
    }
}
