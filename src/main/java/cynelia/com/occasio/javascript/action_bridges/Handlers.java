package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class connecting handlers and the scope they should be executed in.
 */
@SuppressWarnings("WeakerAccess")
public class Handlers<Key> {
    /**
     * Each key maps to at most one function. putHandler on an existing key replaces it.
     */
    @NonNull
    private final Map<Key, JavaScriptFunction> handlers;

    @NonNull
    protected final VariableScope variableScope;

    /**
     * Starts empty and is filled through putHandler.
     */
    private Handlers(@NonNull VariableScope scope) {
        this.variableScope = scope;
        handlers = new HashMap<>();
    }
    /**
     * Internal Handlers for a specific calling context.<br />
     * It uses the given map of handlers indexed by their keys.
     *
     * @param scope VariableScope where the execution of the handlers
     *              should occur.
     * @param map Handler functions indexed by their keys.
     */
    private Handlers(@NonNull VariableScope scope, @NonNull Map<Key,JavaScriptFunction> map) {
        // The given map is stored as is, not copied, so later changes by the caller are seen by
        // fireHandler.
        this.variableScope = scope;
        handlers = map;
    }

    /**
     * Execute the handler for the given key.<br />
     * The handler is execute in given variableScope.
     *
     * @param key Key to execute the handler
     * @param values Values to pass to the handler as arguments
     */
    protected void fireHandler(Key key, JavaScriptValue ...values) {
        // A missing key or a null function makes the call a no-op, so callers may register null
        // handlers.
        JavaScriptFunction handler = handlers.get(key);
        if (handler != null) {
            // The captured scope is added only around the call, so the handler resolves variables
            // in the scope it was created in.
            JavaScriptEnvironment.getInstance().addVariableScope(variableScope);
            try {
                Object[] objValues = new Object[values.length];
                for (int i = 0; i < values.length; i++) {
                    // Every element of values must be non-null.
                    objValues[i] = values[i].asJavaScriptValue();
                }
                handler.call(objValues);
            } finally {
                JavaScriptEnvironment.getInstance().removeVariableScope(variableScope);
            }
        }
    }

    protected void putHandler(Key key, JavaScriptFunction handler) {
        handlers.put(key, handler);
    }


    /**
     * Class to manage success and error functions being called in the same scope
     */
    public static class State extends Handlers<Boolean> {
        //Keys for the handlers map
        private static final boolean SUCCESS = true;
        /**
         * The two Boolean keys mean a State holds exactly a success entry and an error entry.
         */
        private static final boolean ERROR = false;

        public State(@NonNull VariableScope scope, JavaScriptFunction aSuccessFunc,
                JavaScriptFunction errorFunc) {
            super(scope);
            putHandler(SUCCESS, aSuccessFunc);
            putHandler(ERROR, errorFunc);
        }

        /**
         * Calls the error handler with the given optional parameters
         *
         * @param params Parameters to be passed to the error function
         */
        public void error(JavaScriptValue ...params) {
            fireHandler(ERROR, params);
        }

        /**
         * Calls the success handler with the given optional parameters
         *
         * @param params Parameters to be passed to the success function
         */
        public void success(JavaScriptValue ...params) {
            fireHandler(SUCCESS, params);
        }
    }

    /**
     * Class to manage a completion being called in the same scope
     */
    public static class Completion extends Handlers<Boolean> {
        //Keys for the handlers map
        private static final boolean KEY = true;

        /**
         * Single fixed key. finish() with no params calls the function with no arguments.
         */
        public Completion(@NonNull VariableScope scope, JavaScriptFunction aCompletionFunc) {
            super(scope);
            putHandler(KEY, aCompletionFunc);
        }

        /**
         * Calls the completion handler with the given parameters
         *
         * @param params Parameters to pass to the completion function
         */
        public void finish(JavaScriptValue ...params) {
            fireHandler(KEY, params);
        }
    }

    /**
     * Class to manage functions indexed by arbitrary keys being called in the same scope
     */
    public static class Generic<Key> extends Handlers<Key> {

        /**
         * Makes fireHandler public for arbitrary keys. In the base class it is protected.
         */
        public Generic(@NonNull VariableScope scope, @NonNull Map<Key,JavaScriptFunction> map) {
            super(scope, map);
        }

        /**
         * Calls the function defined by the given key with the given parameters
         *
         * @param key target function key
         * @param params Parameters to pass to the target function
         */
        @Override
        public void fireHandler(Key key, JavaScriptValue ...params) {
            super.fireHandler(key, params);
        }
    }
}
