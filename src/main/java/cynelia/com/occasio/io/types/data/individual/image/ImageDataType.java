package cynelia.com.occasio.io.types.data.individual.image;

import android.net.Uri;
import android.os.Parcel;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.types.TypeHashes;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.loaders.ImageLoader;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * An image: a media item of the data bundle, named by its key, or an image at a Uri
 * (EmbeddedImage). The primitive form is the key or the Uri string (a string with a scheme is a
 * Uri); the JavaScript form is an "Image" object with "uuid" or "url". (Creator is written in
 * full: inside a Parcelable the bare name is Parcelable.Creator.)
 */
public class ImageDataType implements Type.Data {

    public static final cynelia.com.occasio.io.types.Creator.Data<ImageDataType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<ImageDataType>() {

        // One value per media key, so each key registers for its media updates once.
        private final cynelia.com.occasio.io.types.Creator.CachingCreator<ImageDataType> media = new cynelia.com.occasio.io.types.Creator.CachingCreator<ImageDataType>() {
            @Override
            public ImageDataType createValue(PrimitiveWrapper primitive) {
                return new ImageDataType(new MediaImage(((PrimitiveWrapper.String) primitive).getValue()));
            }
        };

        @Override
        public ImageDataType createFromParcel(Parcel in) {
            return withPrimitive(new PrimitiveWrapper.String(in.readString()));
        }

        @Override
        public ImageDataType[] newArray(int size) {
            return new ImageDataType[size];
        }

        @Override
        protected ImageDataType with(JavaScriptValue value) {
            if (value.isString()) {
                return withPrimitive(new PrimitiveWrapper.String(value.asString()));
            }
            if (value.canRetrieveProperties()) {
                if (value.hasProperty("uuid")) {
                    return media.withPrimitive(new PrimitiveWrapper.String(value.getProperty("uuid").asString()));
                }
                if (value.hasProperty("url")) {
                    return new ImageDataType(new EmbeddedImage(Uri.parse(value.getProperty("url").asString())));
                }
            }
            throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
        }

        @Override
        public ImageDataType withPrimitive(PrimitiveWrapper wrapper) {
            if (!(wrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            String value = ((PrimitiveWrapper.String) wrapper).getValue();
            Uri uri = Uri.parse(value);
            if (uri.getScheme() != null) {
                return new ImageDataType(new EmbeddedImage(uri));
            }
            return media.withPrimitive(wrapper);
        }
    };

    /**
     * Where an image comes from.
     */
    interface Source {
        /**
         * The image's source, or null when it can't be had now (a media item that is missing or
         * names no image).
         */
        @Nullable
        ImageRequest.Builder resolve(IUpdatables updatables);

        /**
         * The key or Uri string.
         */
        String getPrimitive();

        JavaScriptValue createJavaScriptValue();
    }

    private final Source source;

    public ImageDataType(EmbeddedImage image) {
        this.source = image;
    }

    private ImageDataType(MediaImage image) {
        this.source = image;
    }

    /**
     * See Source.resolve; the media item, when there is one, becomes a dependency of updatables.
     */
    @Nullable
    public ImageRequest.Builder resolve(IUpdatables updatables) {
        return source.resolve(updatables);
    }

    /**
     * A loader of the image, or null when it can't be had now.
     */
    @Nullable
    public ImageLoader getImageLoader(IUpdatables updatables) {
        ImageRequest.Builder builder = resolve(updatables);
        return builder == null ? null : new ImageLoader(builder.build());
    }

    @Nullable
    public ImageLoader getLoader(IUpdatables updatables) {
        return getImageLoader(updatables);
    }

    @Override
    public PrimitiveWrapper getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(source.getPrimitive());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return source.createJavaScriptValue();
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source.getPrimitive());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImageDataType && source.equals(((ImageDataType) obj).source);
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }

    static JavaScriptValue createImageValue(String property, String value) {
        Map<String, JavaScriptValue> properties = new HashMap<>();
        properties.put(property, JavaScriptValueFactory.create(value));
        return JavaScriptEnvironment.getInstance().createValue("Image", properties);
    }

    /**
     * A media item whose manifest names the image: "file" (a file of the item) or "url".
     */
    private static final class MediaImage extends MediaDataType implements Source {

        MediaImage(String key) {
            super(key);
        }

        @Nullable
        @Override
        public ImageRequest.Builder resolve(IUpdatables updatables) {
            MediaItem item = loadItem(updatables);
            JSONObject manifest = item == null ? null : item.getManifest();
            if (manifest == null) {
                return null;
            }
            if (manifest.has("file")) {
                return new ImageRequest.Builder(item, manifest.optString("file"), null);
            }
            if (manifest.has("url")) {
                return new ImageRequest.Builder(null, null, Uri.parse(manifest.optString("url")));
            }
            return null;
        }

        @Override
        public String getPrimitive() {
            return key;
        }

        @Override
        public JavaScriptValue createJavaScriptValue() {
            return createImageValue("uuid", key);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof MediaImage && key.equals(((MediaImage) obj).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
