package cynelia.com.occasio.api.retrofit.requests;

/**
 * Outcome of a data bundle download.
 */
public interface APIUpdateListener {
    /**
     * The bundle (or its delta) was saved to a zip file.
     */
    void onSuccessful(DataBundleResult.ModifiedSuccess result);

    /**
     * The server answered with an error, or with 304 when the bundle has not changed.
     */
    void onUnsuccessful(DataBundleResult.Unsuccessful result);

    void onFail(Throwable throwable);
}
