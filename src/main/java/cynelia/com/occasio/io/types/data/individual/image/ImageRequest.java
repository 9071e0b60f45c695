package cynelia.com.occasio.io.types.data.individual.image;

import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.display.DisplayScale;

import cynelia.com.occasio.io.types.data.media.MediaItem;

/**
 * What an image load reads: a file of a media item, or a Uri (content, file or http(s)).
 */
public final class ImageRequest {

    private ImageRequest() {
    }

    public static final class Params {

        /**
         * How the loaded image is handed on. Normal: the decoded bitmap as it is.
         */
        public enum Mode {
            Normal
        }

        @Nullable
        private final MediaItem mediaItem;
        @Nullable
        private final String path;
        private final Mode mode;
        private final DisplayScale displayScale;
        @Nullable
        private final Uri uri;
        @Nullable
        private final BitmapFactory.Options options;

        /**
         * The image is the file at path in mediaItem when mediaItem is given, else the one at uri.
         * The decoded bitmap is taken to be drawn for displayScale's density; options are the
         * decoding options, null for the defaults.
         */
        public Params(@Nullable MediaItem mediaItem, @Nullable String path, Mode mode, DisplayScale displayScale,
                      @Nullable Uri uri, @Nullable BitmapFactory.Options options) {
            this.mediaItem = mediaItem;
            this.path = path;
            this.mode = mode;
            this.displayScale = displayScale;
            this.uri = uri;
            this.options = options;
        }

        /**
         * Where the image is read from.
         */
        public Uri getUri() {
            return mediaItem != null ? mediaItem.getFileUri(path) : uri;
        }

        public DisplayScale getDisplayScale() {
            return displayScale;
        }

        @Nullable
        public BitmapFactory.Options getOptions() {
            return options;
        }
    }

    /**
     * An image resolved to its source; build() gives the Params of a load.
     */
    public static final class Builder {

        @Nullable
        private final MediaItem mediaItem;
        @Nullable
        private final String path;
        @Nullable
        private final Uri uri;
        @Nullable
        private BitmapFactory.Options options;

        Builder(@Nullable MediaItem mediaItem, @Nullable String path, @Nullable Uri uri) {
            this.mediaItem = mediaItem;
            this.path = path;
            this.uri = uri;
        }

        public Builder withOptions(@Nullable BitmapFactory.Options options) {
            this.options = options;
            return this;
        }

        public Params build() {
            return new Params(mediaItem, path, Params.Mode.Normal, DisplayScale.None, uri, options);
        }
    }
}
