/*
 * Holds at most one tapped notification until a MainActivity has registered, then logs it, sends a
 * receipt and runs its action. Both public entry points are synchronized and end in deliver, which
 * acts only once a listener and a pending notification are both present. It clears the pending
 * notification first, so each one is delivered once. The action name comes with the notification
 * or is fetched by its id, and is then run as the storyboard's named action in the activity.
 */
package cynelia.com.occasio.notification;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APINotification;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * Routes a tapped notification to its action: the storyboard's named action of that name, run in
 * MainActivity. A notification handed in before the activity registers waits for it. The action
 * comes with the notification, or else is fetched from the API by the notification's id.
 */
public final class NotificationRouter {

    private static final NotificationRouter INSTANCE = new NotificationRouter();

    private MainActivity listener;
    /**
     * Only one notification can wait: a second one handed in before any activity registers
     * replaces the first, and the first is never delivered.
     */
    private Notification pending;

    private NotificationRouter() {
    }

    public static NotificationRouter getInstance() {
        return INSTANCE;
    }

    public synchronized void handleNotification(final Notification notification) {
        if (notification == null) {
            return;
        }
        // Once a listener is set, this goes straight through deliver; before that, the
        // notification only waits here.
        pending = notification;
        deliver();
    }

    public synchronized void registerListener(final MainActivity activity) {
        // Registering again replaces the old activity, and any notification that is waiting is
        // delivered to the new one at once.
        listener = activity;
        deliver();
    }

    private void deliver() {
        if (listener == null || pending == null) {
            return;
        }
        final Notification notification = pending;
        final MainActivity activity = listener;
        // Cleared before any logging or network work, so a call that reaches deliver again while
        // this one runs finds nothing pending and cannot deliver twice.
        pending = null;

        Logger.leaveBreadcrumb("Notification opened", notification.toMap());
        // The receipt goes out for every delivered notification, whether or not its action is
        // later found or fetched.
        APINotification.sendNotificationActionReceipt(notification.getId());
        if (notification.getAction() != null) {
            runAction(activity, notification.getAction());
        } else if (notification.getId() != -1) {
            // The callback keeps the activity captured at delivery, not whatever listener is
            // registered when the answer arrives; a null action or a failure runs nothing.
            APINotification.fetchNotificationAction(notification.getId(), new APINotification.Handler() {
                @Override
                public void onSuccess(int notificationId, String action) {
                    if (action != null) {
                        runAction(activity, action);
                    }
                }

                @Override
                public void onFailure(boolean canTryAgain) {
                    Logger.leaveBreadcrumb("Notification action could not be fetched");
                }
            });
        }
    }

    private static void runAction(final MainActivity activity, final String action) {
        // A null result from performNamedAction is taken to mean the storyboard has no action of
        // that name, which is logged as an error.
        if (BaseOccasioApplication.getStoryboard().performNamedAction(activity, new ViewContextContainer.Immutable(), action, null) == null) {
            Logger.logError("Notification action " + action + " does not exist");
        }
    }
}
