package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;

import modal.ModalFragmentRegistry;

/**
 * Implements a method for popping modal views from the stack.
 */
public class ModalPopBridge extends JavaScriptBridge {
    public static final String TAG = "ModalPopBridge";
    public static final String TYPE = "modal_pop";

    @Override
    public JavaScriptValue execute(JavaScriptValue args) {
        //Pop the current modal view
        JavaScriptEnvironment.getInstance().useParent(parent -> ModalFragmentRegistry.INSTANCE.dismissTop());
        // The args and the parent are not used. Only the topmost modal is dismissed, and nothing
        // is returned.
        return null;
    }
}
