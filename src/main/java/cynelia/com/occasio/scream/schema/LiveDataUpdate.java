/*
 * Holds the process-wide live-data state in one lazily created instance: the last LiveData
 * received and a loading flag. Each has its own UpdateManager, so readers of the fetch time and
 * readers of the flag are told separately. A fetch is expected to call updateRequested first and
 * then updateFetched or updateFailed; both of those end with loading set to false. The flag
 * notifies only when it actually flips. The getters register the matching UpdatingType in the
 * caller's IUpdatables before returning a new TStamp or Bool.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * The state of the live data: the latest fetch and whether a fetch is running. Readers hear of
 * either changing.
 */
public final class LiveDataUpdate {
    private static LiveDataUpdate instance;

    private final UpdateManager latestUpdateManager = new UpdateManager();
    private final UpdateManager loadingUpdateManager = new UpdateManager();
    /**
     * Lambdas that readers register in place of this object; each exposes only its own manager.
     */
    private final UpdatingType latest = () -> latestUpdateManager;
    private final UpdatingType loading = () -> loadingUpdateManager;

    private LiveData latestLiveData;
    private boolean isLoading = false;

    private final LiveDataRunnable mLiveDataRunnable = APILiveData::fetchLiveData;

    private LiveDataUpdate() {
    }

    public static synchronized LiveDataUpdate getInstance() {
        if (instance == null)
            instance = new LiveDataUpdate();
        return instance;
    }

    public LiveDataRunnable getmLiveDataRunnable() {
        return mLiveDataRunnable;
    }

    public void updateRequested() {
        setLoading(true);
    }

    public void updateFetched(final LiveData liveData) {
        // Stored before any notification, so observers of either manager already read the new
        // fetch.
        latestLiveData = liveData;
        latestUpdateManager.notifyObservers();
        setLoading(false);
    }

    public void updateFailed() {
        setLoading(false);
    }

    private void setLoading(final boolean loading) {
        // Repeated calls with the same value are silent, e.g. updateFailed while not loading
        // notifies nobody.
        if (isLoading != loading) {
            isLoading = loading;
            loadingUpdateManager.notifyObservers();
        }
    }

    /**
     * When the latest live data arrived; null before the first fetch.
     */
    public TStamp getLatestLiveData(final IUpdatables updatables) {
        updatables.add(latest);
        return latestLiveData != null ? new TStamp(latestLiveData.getFetchedAt()) : null;
    }

    public Bool getIsLoading(final IUpdatables updatables) {
        updatables.add(loading);
        return new Bool(isLoading);
    }

    /**
     * Fetches the live data, reporting to the handler.
     */
    public interface LiveDataRunnable {
        void run(APILiveData.APILiveDataUpdateHandler handler);
    }
}
