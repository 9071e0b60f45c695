package cynelia.com.occasio.api.retrofit.requests;

import androidx.annotation.NonNull;

public class APIUpdate {

    /**
     * Fetches an entire data bundle, sending null for deltaFrom will make an request for the whole data bundle.
     *
     * @param deltaFrom Optional version hash to get diff from
     * @param listener listener used for app interface
     *
     * @see DataBundleResult
     */
    @NonNull
    public static void fetchDataBundle(String deltaFrom, APIUpdateListener listener) {
        // Delegates unchanged. A null deltaFrom requests the whole bundle; otherwise it requests a
        // diff.
        APIUpdateProduction.fetchDataBundle(deltaFrom, listener);
    }

}
