/*
 * Returns the current time as a timestamp and subscribes the caller to a shared clock that
 * refreshes it. execute registers one lazily created Singleton in the caller's updatables. That
 * Singleton is scheduled with PeriodicScheduler every 30 seconds, and each tick posts to the main
 * thread to notify the UpdateManager's observers, so dependants re-run and read a fresh time.
 */
package cynelia.com.occasio.scream.functions.date_time;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.update_notifications.MainThreadPoster;
import cynelia.com.occasio.utils.PeriodicScheduler;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import java.util.concurrent.TimeUnit;

public class CurrentTimestamp implements Function {
    public static final String TYPE = "currentTimestamp";

    private static class Singleton implements UpdatingType {

        private final static long DEFAULT_INTERVAL_MILLIS =
            TimeUnit.SECONDS.toMillis(30);
        private final UpdateManager mUpdateManager;

        /**
         * Created on the first getInstance call; later calls reuse the same instance and its
         * schedule.
         */
        private static Singleton instance;

        @Override
        public UpdateManager getUpdateManager() {
            return mUpdateManager;
        }

        /**
         * mObserver is an instance field initializer, which Java runs before the constructor body,
         * so it is already set when it is passed to schedule.
         */
        private Singleton() {
            mUpdateManager = new UpdateManager();
            PeriodicScheduler.getInstance().schedule(
                mObserver,
                new PeriodicScheduler.IntervalMillis(DEFAULT_INTERVAL_MILLIS));
        }

        public static Singleton getInstance() {
            if (instance == null) {
                instance = new Singleton();
            }
            return instance;
        }

        private final DetailedObserver<Long> mObserver =
            new DetailedObserver<>() {
                @Override
                protected void update(Long state) {
                    // Observers are notified through a post to the main thread rather than
                    // directly inside the scheduler callback.
                    MainThreadPoster.getInstance().post(() -> {
                        mUpdateManager.notifyObservers();
                        return null;
                    });
                }
            };
    }

    @Override
    public final Type.Any execute(
        @NonNull IFunctionArguments arguments,
        @NonNull ExecutionContext executionContext,
        @NonNull IUpdatables updatables
    ) {
        updatables.add(Singleton.getInstance());
        return new TStamp(System.currentTimeMillis());
    }
}
