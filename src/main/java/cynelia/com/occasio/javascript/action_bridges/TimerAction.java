/*
 * Runs a JavaScript handler after a delay. execute acts only when "action" is "set" in any letter
 * case. It converts "duration" from seconds to milliseconds and passes it with the "handler"
 * function to callTimer. callTimer wraps the handler in a Handlers.Completion bound to the current
 * variable scope and posts a TimerRunnable that calls finish. Any other action does nothing, and
 * execute returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.os.Handler;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class TimerAction
		extends JavaScriptBridge
{
	public static final String TYPE = "timer";

	public static final String TAG = "TimerAction";

	public TimerAction() {}

	private static class TimerRunnable implements Runnable {
		private final Handlers.Completion handlers;

		@Override
		public void run() { handlers.finish(); }

		private TimerRunnable(Handlers.Completion handlers) {
			this.handlers = handlers;
		}
	}

	private void callTimer(
			long duration,
			JavaScriptFunction js_input_handler)
	{
		// A Handler built with no arguments uses the calling thread's Looper, so the timer fires
		// on that thread, and the caller must be on a thread with a Looper.
		Handler handler = new Handler();
		Handlers.Completion handlers = new Handlers.Completion(JavaScriptEnvironment.getInstance().getVariableScope(),
		                                         js_input_handler);

		TimerRunnable timer = new TimerRunnable(handlers);
		handler.postDelayed(timer, duration);
	}

	@Override
	public JavaScriptValue execute(final @NonNull JavaScriptValue js_input_parameters)
	{
		JavaScriptValue return_data = null;

		String action = JavaScriptUtils.getString(js_input_parameters, "action");

		if ("set".equalsIgnoreCase(action)) {
			JavaScriptValue js_duration = js_input_parameters.getProperty("duration");
			double duration_sec = js_duration.asNumber().doubleValue();
			// For example, 1.5 seconds becomes 1500 ms, and 0.0004 seconds rounds to 0 ms, which
			// posts with no delay.
			long duration_millis = Math.round(duration_sec * 1000);
			callTimer(duration_millis, JavaScriptUtils.getFunction(js_input_parameters, "handler"));
		}

		return(return_data);
	}
}
