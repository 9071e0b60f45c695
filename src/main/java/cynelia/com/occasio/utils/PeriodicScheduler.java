package cynelia.com.occasio.utils;

import cynelia.com.occasio.update_notifications.DetailedObserver;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Ticks observers at a fixed interval on one background thread. Each tick hands the observer the
 * current time in milliseconds; observers that touch the UI post to the main thread themselves.
 */
public class PeriodicScheduler {

    /**
     * The time between two ticks.
     */
    public static class IntervalMillis {
        private final long millis;

        public IntervalMillis(long millis) {
            this.millis = millis;
        }
    }

    private static PeriodicScheduler instance;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "PeriodicScheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized PeriodicScheduler getInstance() {
        if (instance == null) {
            instance = new PeriodicScheduler();
        }
        return instance;
    }

    /**
     * The first tick comes one interval after scheduling. Cancelling the returned future stops
     * the ticks.
     */
    public ScheduledFuture<?> schedule(final DetailedObserver<Long> observer, final IntervalMillis interval) {
        return executor.scheduleAtFixedRate(
                () -> observer.postUpdate(System.currentTimeMillis()),
                interval.millis,
                interval.millis,
                TimeUnit.MILLISECONDS);
    }
}
