/*
 * Looks up a variable by name in the JavaScript environment's current variable scope and hands its
 * value back to JavaScript. The whole input value is taken as the variable name. When no scope is
 * active or the name resolves to nothing, it logs at verbose level and returns null rather than
 * raising an error.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

public class ScopeVariableAction
	extends JavaScriptBridge
{
	public static final String TYPE = "scope";

	public static final String TAG = "ScopeVariableAction";

	public ScopeVariableAction() {}

	@Override
	public JavaScriptValue execute(final @NonNull JavaScriptValue input) {
		JavaScriptValue js_return_value;
		Type.Any variable;

		String variable_name = input.asString();
		Log.v(TAG, "variableName: "+ variable_name);

		final VariableScope scope =
			JavaScriptEnvironment.getInstance().getVariableScope();

		if (null == scope) {
			Log.v(TAG, variable_name +", null == scope");
			return null;
		}

		// A fresh DependencySet is built for each lookup and dropped afterwards, so whatever
		// dependencies the lookup records are not kept by this bridge.
		variable = scope.getValueForVariableName(variable_name, new DependencySet());
		if (null == variable) {
			Log.v(TAG, variable_name +", null == variable");
			return null;
		}
		js_return_value = variable.createJavaScriptValue();

		return js_return_value;
	}
}
