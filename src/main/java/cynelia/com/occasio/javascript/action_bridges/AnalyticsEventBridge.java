/*
 * Turns a script's analytics request into one logEvent call: category and action are required, and
 * each entry of values becomes one AnalyticsEvent after conversion by PrimitiveWrapper.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records an analytics event: {category, action, values: {name: string, number or boolean}}.
 * Returns null.
 */
public class AnalyticsEventBridge extends JavaScriptBridge {
    public static final String TYPE = "analytics_event";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        final String category = JavaScriptUtils.getString(input, "category");
        final String action = JavaScriptUtils.getString(input, "action");
        // Both are checked before values are read, so nothing is logged when either is missing.
        if (category == null || action == null) {
            throw new JavaScriptBridgeException();
        }
        final List<Analytics.AnalyticsEvent> events = new ArrayList<>();
        final Map<String, JavaScriptValue> values = JavaScriptUtils.getAllProperties(input, "values");
        // Absent values log the event with no parameters.
        if (values != null) {
            for (final Map.Entry<String, JavaScriptValue> value : values.entrySet()) {
                try {
                    events.add(new Analytics.AnalyticsEvent(value.getKey(), PrimitiveWrapper.fromJavaScriptValue(value.getValue())));
                } catch (Creator.InvalidPrimitive e) {
                    // One value that cannot be converted fails the whole call; logging comes after
                    // the loop, so nothing is recorded.
                    throw new JavaScriptBridgeException();
                }
            }
        }
        Analytics.getInstance().logEvent(category, action, events.toArray(new Analytics.AnalyticsEvent[0]));
        return null;
    }
}
