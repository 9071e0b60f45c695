package cynelia.com.occasio.ui;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the lifecycle, activity results and permission results of every DelegateActivity on to
 * the registered listeners.
 */
public final class DelegateManager {

    /**
     * Told of a DelegateActivity's lifecycle and of the results it receives.
     */
    public interface ActivityResultListener {
        void onCreate(DelegateActivity activity);

        void onStart(DelegateActivity activity);

        void onResume(DelegateActivity activity);

        void onPause(DelegateActivity activity);

        void onStop(DelegateActivity activity);

        void onDestroy(DelegateActivity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * A listener that takes only the callbacks it overrides; the rest are ignored.
     */
    public static class BaseDelegate implements ActivityResultListener {
        @Override
        public void onCreate(DelegateActivity activity) {
        }

        @Override
        public void onStart(DelegateActivity activity) {
        }

        @Override
        public void onResume(DelegateActivity activity) {
        }

        @Override
        public void onPause(DelegateActivity activity) {
        }

        @Override
        public void onStop(DelegateActivity activity) {
        }

        @Override
        public void onDestroy(DelegateActivity activity) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    interface Dispatch {
        void to(ActivityResultListener listener);
    }

    private static final DelegateManager INSTANCE = new DelegateManager();

    private final List<ActivityResultListener> listeners = new ArrayList<>();

    private DelegateManager() {
    }

    public static DelegateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adding a listener twice has no further effect.
     */
    public synchronized void addDelegate(final ActivityResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeDelegate(final ActivityResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are told in the order they were added. The list is copied first, so a listener
     * may remove itself (or add another) while being told.
     */
    void dispatch(final Dispatch dispatch) {
        final List<ActivityResultListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (final ActivityResultListener listener : current) {
            dispatch.to(listener);
        }
    }
}
