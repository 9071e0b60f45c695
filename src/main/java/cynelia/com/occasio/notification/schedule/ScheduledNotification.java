/*
 * Holds a notification that is to be shown at a set time, adding a name and a fire time in epoch
 * milliseconds to the fields Notification already carries. It can be built from a JavaScript
 * value, from JSON or from a Parcel, and it is written back out as a JavaScript map, a plain map
 * or a Parcel. getPendingIntent hands the object to ScheduledNotificationPublisher, which packs it
 * into the broadcast that later shows it.
 */
package cynelia.com.occasio.notification.schedule;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.notification.Notification;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledNotification extends Notification {

    private final String name;
    /**
     * Epoch milliseconds, exported under the key "fireDate"; it is 0 when the JavaScript data had
     * no date.
     */
    private final long fireTime;

    @Override
    public HashMap toJavaScriptMap() {
        HashMap map = super.toJavaScriptMap();

        map.put("name", JavaScriptValueFactory.create(name));
        map.put("fireDate", JavaScriptValueFactory.create(Long.valueOf(fireTime)));

        return map;
    }

    @Override
    public HashMap toMap() {
        HashMap map = super.toMap();

        map.put("name", name);
        map.put("fireDate", fireTime);

        return map;
    }

    @Override
    public String toString() {
        return "name: " + name + ", title: " + title + ", body: " + body + ", action: " + action + ", fireTime: " + fireTime;
    }

    public PendingIntent getPendingIntent() // Create pending intent
    {
        return ScheduledNotificationPublisher.createPendingIntent(this);
    }

    public long getFireTime() {
        return fireTime;
    }

    @Override
    public void writeToParcel( Parcel out, int flags )
    {
        // Fields are written after the superclass ones, name before fireTime; the Parcel
        // constructor reads them back in exactly this order, so both must change together.
        super.writeToParcel( out, flags );
        out.writeString(name);
        out.writeLong( fireTime );
    }

    public static final Parcelable.Creator<ScheduledNotification> CREATOR
            = new Parcelable.Creator<ScheduledNotification>() {
        public ScheduledNotification createFromParcel(Parcel in) {
            return new ScheduledNotification(in);
        }

        public ScheduledNotification[] newArray(int size) {
            return new ScheduledNotification[size];
        }
    };

    public String getName() {
        return name;
    }

    public ScheduledNotification(JavaScriptValue data) {
        super(data);

        name = JavaScriptUtils.getString(data, "name");

        Date date = JavaScriptUtils.getDate(data, "fireDate");
        if (date != null) {
            fireTime = date.getTime();
        } else {
            fireTime = 0;
        }
    }

    public ScheduledNotification(JSONObject json) throws JSONException {
        super(json);

        // Both keys are required here: getString or getLong throws JSONException if either is
        // missing, whereas the JavaScript constructor falls back to 0 for the time.
        name = json.getString("name");
        fireTime = json.getLong("fireDate");
    }

    private ScheduledNotification( Parcel in )
    {
        super( in );

        name = in.readString();
        fireTime = in.readLong();
    }
}
