package cynelia.com.occasio.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The action the API returns for a notification.
 */
public final class Action {

    private Action() {
    }

    /**
     * An action payload; the action is the storyboard action named by its "name".
     */
    public static final class Message {
        private final String action;

        public Message(JSONObject action) throws JSONException {
            this.action = action.getString("name");
        }

        public String getAction() {
            return action;
        }
    }
}
