package cynelia.com.occasio.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationExtras {

    /**
     * The intent extra holding the tapped Notification.
     */
    public static final String EXTRA_NOTIFICATION = "cynelia.com.occasio.notification.EXTRA_NOTIFICATION";

    private NotificationExtras() {
    }

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
