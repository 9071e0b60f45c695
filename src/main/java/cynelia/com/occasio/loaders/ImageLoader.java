package cynelia.com.occasio.loaders;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.image.ImageRequest;
import network.HttpClientProvider;
import okhttp3.ResponseBody;

/**
 * Loads the image its Params name into a bitmap: from the app's assets, a file, a content Uri or
 * http(s). Loads into a view or a callback are read off the main thread and delivered on it;
 * given a size, the image is decoded at the smallest power-of-two reduction that still covers
 * it. The tag of a load is the caller's and is not read here (callers pass null).
 */
public class ImageLoader {

    private static final String ASSET_PREFIX = "/android_asset/";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The size, in pixels, an image is shown at.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final ImageRequest.Params params;

    public ImageLoader(ImageRequest.Params params) {
        this.params = params;
    }

    /**
     * Reads the image on the calling thread, at full size; null when it cannot be read.
     */
    @Nullable
    public Bitmap load(Object tag) {
        return decode(null);
    }

    /**
     * Shows the image in the view; the listener, when given, hears how the load ended.
     */
    public Request load(Object tag, final ImageView imageView, @Nullable final ImageLoadListener listener, @Nullable Size size) {
        return start(size, new Delivery() {
            @Override
            public void loaded(Bitmap bitmap) {
                imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void failed() {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void cancelled() {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
    }

    /**
     * Shows the image in the view at full size.
     */
    public Request loadInto(Object tag, ImageView imageView) {
        return load(tag, imageView, null, null);
    }

    /**
     * Hands the image to the callback as a drawable of res.
     */
    public Request load(Object tag, final Resources res, final Request.LoadCallback<Drawable> callback, @Nullable Size size) {
        return start(size, new Delivery() {
            @Override
            public void loaded(Bitmap bitmap) {
                callback.handleSuccess(new BitmapDrawable(res, bitmap));
            }

            @Override
            public void failed() {
                callback.handleFailure();
            }

            @Override
            public void cancelled() {
                callback.onCancelled();
            }
        });
    }

    private Request start(@Nullable Size size, Delivery delivery) {
        LoadRequest request = new LoadRequest(delivery);
        EXECUTOR.execute(() -> {
            if (request.cancelled) {
                return;
            }
            final Bitmap bitmap = decode(size);
            MAIN.post(() -> request.finish(bitmap));
        });
        return request;
    }

    /**
     * The image, reduced for size when given; the bitmap's density is the display scale's.
     */
    @Nullable
    private Bitmap decode(@Nullable Size size) {
        byte[] bytes;
        try {
            bytes = read(params.getUri());
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = params.getOptions() != null ? params.getOptions() : new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (size != null && size.width > 0 && size.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            while (options.outWidth / (options.inSampleSize * 2) >= size.width
                    && options.outHeight / (options.inSampleSize * 2) >= size.height) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap != null) {
            bitmap.setDensity(params.getDisplayScale().getDensity());
        }
        return bitmap;
    }

    @Nullable
    private static byte[] read(@Nullable Uri uri) throws IOException {
        if (uri == null || uri.getScheme() == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            okhttp3.Request request = new okhttp3.Request.Builder().url(uri.toString()).build();
            try (okhttp3.Response response = HttpClientProvider.getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                return response.isSuccessful() && body != null ? body.bytes() : null;
            }
        }
        InputStream in;
        String path = uri.getPath();
        if ("file".equals(scheme) && path != null && path.startsWith(ASSET_PREFIX)) {
            in = BaseOccasioApplication.getContext().getAssets().open(path.substring(ASSET_PREFIX.length()));
        } else {
            in = BaseOccasioApplication.getContext().getContentResolver().openInputStream(uri);
        }
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    /**
     * Where a finished load goes, on the main thread.
     */
    private interface Delivery {
        void loaded(Bitmap bitmap);

        void failed();

        void cancelled();
    }

    /**
     * One load. Cancelled before its result is delivered, it delivers nothing more and reports
     * the cancellation.
     */
    private static final class LoadRequest extends Request {

        private final Delivery delivery;
        private volatile boolean cancelled;
        private boolean finished;

        LoadRequest(Delivery delivery) {
            this.delivery = delivery;
        }

        void finish(@Nullable Bitmap bitmap) {
            if (cancelled) {
                return;
            }
            finished = true;
            if (bitmap != null) {
                delivery.loaded(bitmap);
            } else {
                delivery.failed();
            }
        }

        @Override
        public void cancel() {
            if (!cancelled && !finished) {
                cancelled = true;
                delivery.cancelled();
            }
        }
    }
}
