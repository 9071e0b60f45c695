/*
 * Turns a ScheduledNotification into a broadcast PendingIntent and, when that broadcast arrives,
 * shows the notification. The notification travels as a byte array extra built by ParcelCodec and
 * is rebuilt with ScheduledNotification.CREATOR on receipt, while AlarmScheduling decides whether
 * it is still live.
 */
package cynelia.com.occasio.notification.schedule;

import parcel.ParcelCodec;

import scheduling.AlarmScheduling;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.Logger;

public class ScheduledNotificationPublisher extends BroadcastReceiver {

    public static PendingIntent createPendingIntent(ScheduledNotification notification) // Create pending intent
    {
    	Context context = BaseOccasioApplication.getContext();

        Intent notificationIntent = new Intent(context, ScheduledNotificationPublisher.class);
        notificationIntent.putExtra(ScheduledNotificationPublisher.SCHEDULED_NOTIFICATION, ParcelCodec.marshall(notification));

        // The notification id is the request code, so with FLAG_CANCEL_CURRENT a later call for
        // the same id cancels the earlier PendingIntent and returns a new one carrying the new
        // extra.
        return PendingIntent.getBroadcast(context, notification.getId(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] b = intent.getByteArrayExtra(SCHEDULED_NOTIFICATION);
        ScheduledNotification sn = (ScheduledNotification) ParcelCodec.unmarshall(b, ScheduledNotification.CREATOR);

        AlarmScheduling asc = AlarmScheduling.getInstance();

        // A notification that AlarmScheduling no longer knows is only logged; a live one is shown
        // and then removed by name.
        if (asc.isScheduled(sn)) {
            sn.show();
            asc.remove(sn.getName());
            Logger.leaveBreadcrumb("Scheduled notification fired");
        } else {
            Log.e("ScheduledNotiPublisher", "Attempt to fire a notification that does not exist");
        }


    }

    private static final String SCHEDULED_NOTIFICATION = "cynelia.com.occasio.notification.schedule.ScheduledNotificationPublisher.SCHEDULED_NOTIFICATION";
}
