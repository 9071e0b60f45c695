/*
 * Scrolls a UI object back to its top. The object comes from the input's "object" property,
 * resolved through ObjectReference.CREATOR and get(), and it moves only if it implements the
 * nested Scrollable interface; other objects are ignored. An unparsable reference only prints a
 * stack trace, and the bridge returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

public class Scroll
	extends JavaScriptBridge
{
	public static final String TYPE = "scroll";

	public static final String TAG = "Scroll";

	@Override
	public JavaScriptValue execute(final @NonNull JavaScriptValue js_input)
	{
		JavaScriptValue js_return_value = null;

		try {
			final ObjectReference object_ref;

			object_ref = (ObjectReference) ObjectReference.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(js_input, "object"));

			final IObjectProperties object = object_ref.get();

			if (object instanceof Scrollable)
				((Scrollable)object).scrollToTop();
		} catch (Creator.InvalidPrimitive invalidPrimitive)
		{
			invalidPrimitive.printStackTrace();
		}

		return js_return_value;
	}

	/**
	 * Views implement this so the bridge can scroll them without knowing their concrete type.
	 */
	public interface Scrollable {
		void scrollToTop();
	}
}
