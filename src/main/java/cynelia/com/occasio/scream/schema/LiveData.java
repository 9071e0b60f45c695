package cynelia.com.occasio.scream.schema;

import org.json.JSONObject;

/**
 * One fetch of live data: the JSON the server sent and when it arrived.
 */
public class LiveData {
    private final JSONObject data;
    private final long fetchedAt;

    public LiveData(final JSONObject data) {
        this.data = data;
        this.fetchedAt = System.currentTimeMillis();
    }

    public JSONObject getData() {
        return data;
    }

    public long getFetchedAt() {
        return fetchedAt;
    }
}
