package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;

import scheduling.AlarmScheduling;

/**
 * Local notifications. {action: "schedule", name, id, title, body, named_action, fireDate} sets
 * an alarm that shows the notification at fireDate, whose tap runs the named action named_action;
 * a later schedule of the same name replaces it. {action: "cancel", name} removes it. Returns null.
 */
public class NotificationBridgeAction extends JavaScriptBridge {
    public static final String TYPE = "notification";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue input) throws JavaScriptBridgeException {
        final String action = JavaScriptUtils.getString(input, "action");
        if ("schedule".equals(action)) {
            AlarmScheduling.getInstance().schedule(new ScheduledNotification(input));
            return null;
        }
        if ("cancel".equals(action)) {
            final String name = JavaScriptUtils.getString(input, "name");
            if (name == null) {
                throw new JavaScriptBridgeException();
            }
            AlarmScheduling.getInstance().remove(name);
            return null;
        }
        throw new JavaScriptBridgeException();
    }
}
