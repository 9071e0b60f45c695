package cynelia.com.occasio.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification for the user: a title, a body, and the action to run when it is tapped. It comes
 * from a push message, from a script or from an API response, and id -1 means it has no server id.
 */
public class Notification implements Parcelable {

    private static final String CHANNEL_ID = "general";

    /**
     * A push message whose payload cannot be read as a notification.
     */
    public static class MalformedPayloadException extends Exception {
        public MalformedPayloadException(String message) {
            super(message);
        }
    }

    protected final int id;
    protected final String title;
    protected final String body;
    protected final String action;

    /**
     * Reads "id", "title", "body" and "action" from the message data. Title and body fall back to
     * the message's notification part.
     */
    public Notification(RemoteMessage message) throws MalformedPayloadException {
        final Map<String, String> data = message.getData();
        final RemoteMessage.Notification notification = message.getNotification();
        final String idText = data.get("id");
        try {
            id = idText != null ? Integer.parseInt(idText) : -1;
        } catch (NumberFormatException e) {
            throw new MalformedPayloadException("Notification id is not a number: " + idText);
        }
        title = data.containsKey("title") || notification == null ? data.get("title") : notification.getTitle();
        body = data.containsKey("body") || notification == null ? data.get("body") : notification.getBody();
        action = data.get("action");
    }

    /**
     * Reads "id", "title", "body" and, as the tap's named action, "named_action" (a script's input
     * to the notification bridge holds the bridge's own verb under "action").
     */
    public Notification(JavaScriptValue data) {
        final Number idNumber = JavaScriptUtils.getNumber(data, "id");
        id = idNumber != null ? idNumber.intValue() : -1;
        title = JavaScriptUtils.getString(data, "title");
        body = JavaScriptUtils.getString(data, "body");
        action = JavaScriptUtils.getString(data, "named_action");
    }

    public Notification(JSONObject json) throws JSONException {
        id = json.optInt("id", -1);
        title = json.isNull("title") ? null : json.getString("title");
        body = json.isNull("body") ? null : json.getString("body");
        action = json.isNull("action") ? null : json.getString("action");
    }

    protected Notification(Parcel in) {
        id = in.readInt();
        title = in.readString();
        body = in.readString();
        action = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAction() {
        return action;
    }

    /**
     * What the notification shows: the body, or the title when it has no body; null when it has
     * neither.
     */
    public String content() {
        return body != null ? body : title;
    }

    /**
     * Posts the notification; tapping it opens MainActivity with this notification as
     * NotificationExtras.EXTRA_NOTIFICATION.
     */
    public void show() {
        final Context context = BaseOccasioApplication.getContext();
        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(StringResourceIds.native_notifications_channelName_general),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        final Intent intent = new Intent(context, MainActivity.class)
                .putExtra(NotificationExtras.EXTRA_NOTIFICATION, this)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (NotificationExtras.isNotificationEnabled(context)) {
            manager.notify(id, builder.build());
        }
    }

    /**
     * Shows a notification that an API response asked for.
     */
    public void fire() {
        show();
    }

    public HashMap toJavaScriptMap() {
        final HashMap<String, JavaScriptValue> map = new HashMap<>();
        map.put("id", JavaScriptValueFactory.create(id));
        if (title != null) map.put("title", JavaScriptValueFactory.create(title));
        if (body != null) map.put("body", JavaScriptValueFactory.create(body));
        if (action != null) map.put("action", JavaScriptValueFactory.create(action));
        return map;
    }

    public HashMap toMap() {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("title", title);
        map.put("body", body);
        map.put("action", action);
        return map;
    }

    @Override
    public String toString() {
        return "id: " + id + ", title: " + title + ", body: " + body + ", action: " + action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(title);
        out.writeString(body);
        out.writeString(action);
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
