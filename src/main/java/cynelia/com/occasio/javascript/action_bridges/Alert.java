/*
 * Shows a native dialog for a script and reports the pressed button back through a completion
 * handler. The button list is checked and turned into DialogAction objects, the handler is bound
 * to the current variable scope, and the dialog is shown from the parent's main activity. The
 * press reaches the script only through handler.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogPresenter;
import cynelia.com.occasio.ui.dialog.Dialogs;

/**
 * Shows an alert dialog: {title, message, buttons: [text, ...] (one to three), handler}. When the
 * user presses a button, handler is called with that button's index. Returns null.
 */
public class Alert extends JavaScriptBridge {
    public static final String TYPE = "alert";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        final String title = JavaScriptUtils.getString(input, "title");
        final String message = JavaScriptUtils.getString(input, "message");
        final JavaScriptValue[] buttons = JavaScriptUtils.getArray(input, "buttons");
        // This is checked before anything is shown, since the dialog has at most three button
        // slots.
        if (buttons == null || buttons.length == 0 || buttons.length > 3) {
            throw new JavaScriptBridgeException();
        }
        final DialogAction[] actions = new DialogAction[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            // A button entry that is not a string gives null text, because asString falls back to
            // JavaScriptValueAdapter.
            actions[i] = new DialogAction(buttons[i].asString());
        }
        // The scope is read when the script calls, not when the button is pressed.
        final Handlers.Completion handler = new Handlers.Completion(
                JavaScriptEnvironment.getInstance().getVariableScope(),
                JavaScriptUtils.getFunction(input, "handler"));

        JavaScriptEnvironment.getInstance().useParent(parent -> DialogPresenter.showDialog(
                parent.getMainActivity(),
                new Dialogs.Listener() {
                    @Override
                    public void onEvent(@NonNull DialogEvent dialogEvent) {
                        // Keeps the listener's own handling before the script is told.
                        super.onEvent(dialogEvent);
                        // OK, NEUTRAL and CANCEL are the first, second and third button.
                        handler.finish(JavaScriptValueFactory.create(dialogEvent.getEventType().ordinal()));
                    }
                },
                title,
                message,
                actions));
        return null;
    }
}
