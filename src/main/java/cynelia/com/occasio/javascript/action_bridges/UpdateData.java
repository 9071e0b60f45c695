/*
 * Starts a data refresh for JavaScript and reports the outcome through the script's
 * "successHandler" and "errorHandler" functions. Both are wrapped in a Handlers.State bound to the
 * current variable scope. A "type" of "bundle" asks DataBundleUpdater for a bundle update, and
 * "live" runs the live-data runnable held by LiveDataUpdate. A missing or other type does nothing.
 * execute returns null, so the outcome reaches the script only through those handlers.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.data_management.DataBundleUpdater;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.LiveData;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;

public class UpdateData
	extends JavaScriptBridge
{
	public static final String TYPE = "update_data";

	public static final String TAG = "UpdateData";

	@Override
	public JavaScriptValue execute(final @NonNull JavaScriptValue js_input_parameters)
	{
		final JavaScriptValue js_return_value = null;

		String type = JavaScriptUtils.getString(js_input_parameters, "type");

		JavaScriptFunction js_success_handler =
				JavaScriptUtils.getFunction(js_input_parameters, "successHandler");

		JavaScriptFunction  js_error_handler  =
				JavaScriptUtils.getFunction(js_input_parameters, "errorHandler");

		if (type != null) {
			if (type.equals("bundle")) {
				final Handlers.State handler =
						new Handlers.State(JavaScriptEnvironment.getInstance().getVariableScope(), js_success_handler, js_error_handler);

				DataBundleUpdater.getInstance().requestUpdate(new DataBundleUpdater.UpdateListener() {
					@Override
					public void onUpdateSuccess() { handler.success(); }

					@Override
					public void onUpdateFailure(DataBundleResult.Unsuccessful result) {
						// A NotModified result counts as success, so a bundle that is already
						// current runs the success handler rather than the error handler.
						if (result instanceof DataBundleResult.NotModified)
							handler.success();
						else
							handler.error();
					}
				}, true);
			}
			else if (type.equals("live")) {


				final Handlers.State handler =
						new Handlers.State(JavaScriptEnvironment.getInstance().getVariableScope(), js_success_handler, js_error_handler);
				// Each callback first forwards to the LiveDataUpdate singleton so its own state
				// follows the request, then signals the script; updateRequested signals nothing to
				// the script.
				LiveDataUpdate.getInstance().getmLiveDataRunnable().run(new APILiveData.APILiveDataUpdateHandler() {
					@Override
					public void updateRequested() { LiveDataUpdate.getInstance().updateRequested(); }
					@Override
					public void updateFetched(LiveData live_data) { LiveDataUpdate.getInstance().updateFetched(live_data); handler.success(); }
					@Override
					public void updateFailed() { LiveDataUpdate.getInstance().updateFailed(); handler.error(); }
				});
			}
		}

		return(js_return_value);
	}
}
