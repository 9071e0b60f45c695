/*
 * Sets the text of a text field named by the input's "object" property to the input's "text"
 * property. The reference is resolved through ObjectReference.CREATOR and then get(). Anything
 * that is not a TextFieldProperties is left untouched, an unparsable reference only prints a stack
 * trace, and the bridge returns null in every case.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextFieldProperties;

public class SetText
	extends JavaScriptBridge
{
	public static final String TYPE = "set_text";

	public static final String TAG = "SetText";

	@Override
	public JavaScriptValue execute(@NonNull JavaScriptValue js_input_parameters)
	{
		JavaScriptValue js_return_value = null;

		try {
			final ObjectReference set_text_object;

			set_text_object = (ObjectReference) ObjectReference.CREATOR.
								withJavaScriptValue(JavaScriptUtils.getJSValue(js_input_parameters, "object"));

			// The empty string passed to getString below is the fallback, so a payload without
			// "text" clears the field instead of leaving its current text in place.
			final IObjectProperties properties = set_text_object.get();

			/*
			 * Double check that it really is the text field we are requesting
			 */
			if (properties instanceof TextFieldProperties) {
				((TextFieldProperties)properties).setText(JavaScriptUtils.getString(js_input_parameters, "text", ""));
			}

		} catch (Creator.InvalidPrimitive e) { e.printStackTrace(); }

		return(js_return_value);
	}
}
