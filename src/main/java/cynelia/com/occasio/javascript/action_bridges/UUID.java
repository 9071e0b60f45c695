/*
 * Returns a new random type 4 UUID to JavaScript as a lowercase string in the 36-character
 * hyphenated 8-4-4-4-12 form; the input parameters are never read.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public class UUID
	extends JavaScriptBridge
{
	public static final String TYPE = "uuid";

	public static final String TAG = "UUID_bride";

	public UUID() {}

	@Override
	public JavaScriptValue execute(final @NonNull
	JavaScriptValue js_input_parameters)
	{
		JavaScriptValue js_return_value = null;

		js_return_value =
			JavaScriptValueFactory.create(java.util.UUID.randomUUID().toString().toLowerCase());

		return js_return_value;
	}
}
