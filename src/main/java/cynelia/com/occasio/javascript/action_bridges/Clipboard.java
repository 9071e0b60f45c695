/*
 * Gives scripts copy and paste of plain text through the system clipboard service. The action
 * field picks the branch, and any other or missing action fails.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * {action: "copy", text} puts text on the clipboard and returns null; {action: "paste"} returns
 * the clipboard's text, or null when it holds none.
 */
public class Clipboard extends JavaScriptBridge {
    public static final String TYPE = "clipboard";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        final Context context = BaseOccasioApplication.getContext();
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        final String action = JavaScriptUtils.getString(input, "action");
        if ("copy".equals(action)) {
            final String text = JavaScriptUtils.getString(input, "text");
            // A copy without text fails before the clipboard is touched.
            if (text == null) {
                throw new JavaScriptBridgeException();
            }
            // The text serves as both the clip's label and its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
            return null;
        }
        if ("paste".equals(action)) {
            final ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard is not an error; the script gets null.
            if (clip == null || clip.getItemCount() == 0) {
                return null;
            }
            // Only the first item is read; coerceToText also turns items that hold a URI or intent
            // into text.
            final CharSequence text = clip.getItemAt(0).coerceToText(context);
            return text == null ? null : JavaScriptValueFactory.create(text.toString());
        }
        throw new JavaScriptBridgeException();
    }
}
