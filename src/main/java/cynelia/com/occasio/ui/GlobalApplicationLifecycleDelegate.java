package cynelia.com.occasio.ui;

/**
 * Counts the started DelegateActivities, so the app knows when it is in the background: no
 * activity between onStart and onStop.
 */
public class GlobalApplicationLifecycleDelegate extends DelegateManager.BaseDelegate {

    private int startedActivities = 0;

    @Override
    public synchronized void onStart(DelegateActivity activity) {
        startedActivities++;
    }

    @Override
    public synchronized void onStop(DelegateActivity activity) {
        startedActivities--;
    }

    /**
     * True before the first activity starts and after the last one stops.
     */
    public synchronized boolean isBackgrounded() {
        return startedActivities == 0;
    }
}
