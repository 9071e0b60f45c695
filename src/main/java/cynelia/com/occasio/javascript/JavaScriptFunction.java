package cynelia.com.occasio.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * A script function that native code keeps and calls later, in the environment's scope.
 */
public class JavaScriptFunction {
    private final Function function;

    public JavaScriptFunction(Function function) {
        this.function = function;
    }

    public Function getFunction() {
        return function;
    }

    /**
     * Calls the function with the given script values as arguments and returns its raw result.
     */
    public Object call(Object... args) {
        final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
        final Context context = environment.getJSContext();
        final Scriptable scope = environment.getScope();
        return function.call(context, scope, scope, args);
    }
}
