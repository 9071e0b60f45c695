/*
 * Writes a 100x100 PNG into the app cache and loads it through the image loader of an
 * ImageDataType made from its file Uri, once synchronously and otherwise through a callback that
 * records the outcome. NATIVE graphics mode gives real bitmap encoding and decoding, so widths can
 * be checked. The load helper waits until a callback has set the outcome, while the cancel test
 * idles the main looper itself.
 */
package cynelia.com.occasio.loaders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Records the last callback to run; drawable is set only on success, and any later callback
     * overwrites outcome.
     */
    private static class Callback extends Request.LoadCallback<Drawable> {
        String outcome;
        Drawable drawable;

        @Override public void onSuccess(Drawable result) { outcome = "success"; drawable = result; }
        @Override public void onFailure() { outcome = "failure"; }
        @Override protected void onCancelled() { outcome = "cancelled"; }
    }

    /** A 100x100 PNG in the app's cache, given as an image value by its file Uri. */
    private static ImageDataType image(String name, boolean write) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final File file = new File(context.getCacheDir(), name);
        if (write) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return (ImageDataType) ImageDataType.CREATOR.withPrimitive(new PrimitiveWrapper.String(Uri.fromFile(file).toString()));
    }

    /**
     * A null size asks for the image without a target size.
     */
    private static Callback load(ImageDataType image, ImageLoader.Size size) throws InterruptedException {
        final Callback callback = new Callback();
        image.getImageLoader(ConstantUpdatables.CONSTANT)
                .load(null, RuntimeEnvironment.getApplication().getResources(), callback, size);
        AppHost.await(() -> callback.outcome != null);
        return callback;
    }

    @Test
    public void imageValueLoadsItsFile() throws Exception {
        final Bitmap bitmap = image("full.png", true).getImageLoader(ConstantUpdatables.CONSTANT).load(null);
        assertEquals(100, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
    }

    @Test
    public void sizedLoadKeepsTheSmallestReductionThatCoversTheSize() throws Exception {
        final ImageDataType image = image("sized.png", true);
        // The reductions are 100, 50 and 25 wide: 50 is the smallest not below 30, and 25 the
        // smallest not below 25.
        assertEquals(50, ((BitmapDrawable) load(image, new ImageLoader.Size(30, 30)).drawable).getBitmap().getWidth());
        assertEquals(25, ((BitmapDrawable) load(image, new ImageLoader.Size(25, 25)).drawable).getBitmap().getWidth());
    }

    @Test
    public void missingFileFails() throws Exception {
        // A file that was never written is reported through onFailure.
        assertEquals("failure", load(image("missing.png", false), null).outcome);
    }

    @Test
    public void cancelledLoadDeliversNothingMore() throws Exception {
        final Callback callback = new Callback();
        // The load is cancelled right after it starts; the sleep gives background work time to end
        // and idle runs whatever it posted to the main thread, so outcome staying cancelled shows
        // no success or failure came afterwards.
        image("cancelled.png", true).getImageLoader(ConstantUpdatables.CONSTANT)
                .load(null, RuntimeEnvironment.getApplication().getResources(), callback, null)
                .cancel();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancelled", callback.outcome);
    }
}
