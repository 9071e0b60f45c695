/*
 * Checks that a CacheObserver recomputes from whichever sources its last updateCache call read,
 * and when it reports a change. Each Source adds itself to the IUpdatables it is read with. The
 * test drives the cache only by calling notifyObservers on a source's UpdateManager. One-element
 * arrays count recomputations and reported changes from inside the anonymous subclass.
 */
package cynelia.com.occasio.update_notifications;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The app's own Application is not needed to notify.
@Config(application = android.app.Application.class)
public class UpdateNotificationsTest {

    /**
     * A minimal UpdatingType whose own UpdateManager is what the test notifies; read is how a
     * computation depends on it.
     */
    private static final class Source implements UpdatingType {
        private final UpdateManager updateManager = new UpdateManager();
        int value;

        /**
         * Adds this source to updatables before returning the value, so the computation that
         * passed updatables now depends on it.
         */
        int read(final IUpdatables updatables) {
            updatables.add(this);
            return value;
        }

        @Override
        public UpdateManager getUpdateManager() {
            return updateManager;
        }
    }

    /**
     * A cache follows what it read last: it recomputes when that changes, reports only real
     * changes, and stops hearing a source it no longer reads.
     */
    @Test
    public void cacheFollowsItsCurrentDependencies() {
        final Source selector = new Source();
        final Source a = new Source();
        final Source b = new Source();
        // One-element arrays because a Java anonymous class can only capture effectively final
        // locals, yet its methods must bump these counts.
        final int[] computed = {0};
        final int[] changes = {0};
        final CacheObserver<Integer> cache = new CacheObserver<Integer>() {
            @Override
            protected Integer updateCache(final IUpdatables updatables) {
                computed[0]++;
                // Reads only a or b, never both: with selector 0 the dependencies are selector and
                // a, and with selector 1 they are selector and b.
                return selector.read(updatables) == 0 ? a.read(updatables) : b.read(updatables);
            }

            @Override
            protected boolean cacheEquals(@NonNull final Integer oldCache, @NonNull final Integer newCache) {
                // Value equality, not identity, is what lets the repeated notification below count
                // as no change.
                return oldCache.equals(newCache);
            }

            @Override
            protected void cacheChangedUpdate() {
                changes[0]++;
            }
        };

        // 0 because selector and a both start at the int default of 0.
        assertEquals(0, (int) cache.getCache());
        a.value = 5;
        a.getUpdateManager().notifyObservers();
        assertEquals(5, (int) cache.getCache());
        assertEquals(1, changes[0]);

        // Same value again: recomputed, not reported.
        a.getUpdateManager().notifyObservers();
        assertEquals(1, changes[0]);

        selector.value = 1;
        selector.getUpdateManager().notifyObservers();
        assertEquals(0, (int) cache.getCache());
        // Taken after the switch to b, so any recomputation caused by a would show up as a
        // difference.
        final int computedBefore = computed[0];
        a.getUpdateManager().notifyObservers();
        assertEquals("a is no longer read", computedBefore, computed[0]);
    }
}
