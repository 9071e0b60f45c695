package cynelia.com.occasio.loaders;

/**
 * Told once how an image load into a view ended.
 */
public interface ImageLoadListener {

    void onSuccess();

    void onFailure();

    void onCancelled();
}
