package cynelia.com.occasio.loaders;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Barcode images: the text is encoded with zxing into a bitmap of one pixel per module, drawn in
 * the given colour on a transparent ground, and shown unfiltered so the view scales it to its
 * size with sharp edges.
 */
public final class ImageRequests {

    public enum Symbology {
        QR(BarcodeFormat.QR_CODE),
        Aztec(BarcodeFormat.AZTEC),
        Code128(BarcodeFormat.CODE_128),
        Code39(BarcodeFormat.CODE_39);

        private final BarcodeFormat format;

        Symbology(BarcodeFormat format) {
            this.format = format;
        }
    }

    private static final Builder BUILDER = new Builder();

    private ImageRequests() {
    }

    public static Builder getBuilder() {
        return BUILDER;
    }

    /**
     * Encodes the text; set modules take the colour, the rest stays transparent.
     */
    public static Bitmap render(String data, Symbology symbology, int colour) throws WriterException {
        final BitMatrix matrix = new MultiFormatWriter().encode(data, symbology.format, 0, 0);
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colour : Color.TRANSPARENT;
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static final class Builder {

        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private Builder() {
        }

        /**
         * Encodes off the main thread and shows the result in the target on the main thread. The
         * listener hears once: success, failure (text the symbology can't hold), or cancelled.
         */
        public Request load(final String data, final Symbology symbology, final int colour,
                            final ImageView target, final ImageLoadListener listener) {
            final BarcodeRequest request = new BarcodeRequest(listener);
            executor.execute(() -> {
                Bitmap bitmap;
                try {
                    bitmap = render(data, symbology, colour);
                } catch (WriterException | IllegalArgumentException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mainHandler.post(() -> {
                    if (request.isCancelled()) {
                        return;
                    }
                    request.finish();
                    if (result == null) {
                        listener.onFailure();
                        return;
                    }
                    final BitmapDrawable drawable = new BitmapDrawable(target.getResources(), result);
                    drawable.setFilterBitmap(false);
                    target.setImageDrawable(drawable);
                    listener.onSuccess();
                });
            });
            return request;
        }
    }

    /**
     * A barcode load; cancelling it before the image is shown keeps the image from the view.
     */
    private static final class BarcodeRequest extends Request {

        private final ImageLoadListener listener;
        private boolean cancelled;
        private boolean finished;

        BarcodeRequest(ImageLoadListener listener) {
            this.listener = listener;
        }

        boolean isCancelled() {
            return cancelled;
        }

        void finish() {
            finished = true;
        }

        @Override
        public void cancel() {
            if (!cancelled && !finished) {
                cancelled = true;
                listener.onCancelled();
            }
        }
    }
}
