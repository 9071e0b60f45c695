package cynelia.com.occasio.io.types.data.individual.image;

import android.net.Uri;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * An image at a Uri of its own (a content Uri of a captured photo, a file, or an http(s) URL),
 * not a media item of the data bundle.
 */
public class EmbeddedImage implements ImageDataType.Source {

    private final Uri uri;

    public EmbeddedImage(Uri uri) {
        this.uri = uri;
    }

    @Override
    public ImageRequest.Builder resolve(IUpdatables updatables) {
        return new ImageRequest.Builder(null, null, uri);
    }

    @Override
    public String getPrimitive() {
        return uri.toString();
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return ImageDataType.createImageValue("url", uri.toString());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EmbeddedImage && uri.equals(((EmbeddedImage) obj).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
