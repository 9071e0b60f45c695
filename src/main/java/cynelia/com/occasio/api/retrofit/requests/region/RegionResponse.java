package cynelia.com.occasio.api.retrofit.requests.region;

import cynelia.com.occasio.notification.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a beacon ping entry: {"ping_id": 12, "notifications": [{...}, ...]}. The ping id
 * is sent back with the exit; each notification is one to fire now.
 */
public class RegionResponse {
    private final int pingId;
    private final List<Notification> notifications = new ArrayList<>();

    public RegionResponse(JSONObject json) throws JSONException {
        pingId = json.getInt("ping_id");
        final JSONArray notificationArray = json.optJSONArray("notifications");
        if (notificationArray != null) {
            for (int i = 0; i < notificationArray.length(); i++) {
                notifications.add(new Notification(notificationArray.getJSONObject(i)));
            }
        }
    }

    public int getPingId() {
        return pingId;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }
}
