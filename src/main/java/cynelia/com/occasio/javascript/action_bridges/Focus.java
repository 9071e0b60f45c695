package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * Clears the focus of the current parent.
 */
public class Focus extends JavaScriptBridge {
    public static final String TAG = "Focus";
    public static final String TYPE = "focus";

    /**
     * Clears the focus of the given parent
     *
     * @param aParent The parent to be shifted from focus
     */
    public static void clearFocus(Parent aParent) {
        // A null parent, or a parent without an interface fragment, makes this a no-op. Focus is
        // moved by asking the fragment's view to take it.
        if (aParent != null) {
            InterfaceFragment fragment = aParent.getInterfaceFragment();
            if (fragment != null) {
                fragment.requestViewFocus();
            }
        }
    }

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue args) {
        /* Execute on the parent */
        JavaScriptEnvironment.getInstance().useParent(Focus::clearFocus);

        // Nothing is reported back to JavaScript.
        return null;
    }
}
