/*
 * ImageRequests turns text into a barcode image in a given colour, either loaded into an ImageView
 * through its builder with a listener, or rendered directly to a Bitmap. The tests decode a loaded
 * QR code back with ZXing, check a Code128 render's pixels, and check that a failure or a cancel
 * leaves the view without a drawable. A plain Application is configured, so no app of this project
 * is started for these tests.
 */
package cynelia.com.occasio.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;


import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cynelia.com.occasio.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ImageRequestsTest {

    /**
     * Records which listener callback ran last.
     */
    private static class Listener implements ImageLoadListener {
        String outcome;

        @Override public void onSuccess() { outcome = "success"; }
        @Override public void onFailure() { outcome = "failure"; }
        @Override public void onCancelled() { outcome = "cancelled"; }
    }

    @Test
    public void qrCodeLoadsIntoTheViewAndDecodesBackToItsText() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final Listener listener = new Listener();
        ImageRequests.getBuilder().load("ticket 42", ImageRequests.Symbology.QR, Color.BLUE, view, listener);
        AppHost.await(() -> listener.outcome != null);

        assertEquals("success", listener.outcome);
        final Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Scale up with white behind the transparent modules so the reader sees a normal code.
        final Bitmap big = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4, bitmap.getHeight() * 4, false);
        final int[] pixels = new int[big.getWidth() * big.getHeight()];
        big.getPixels(pixels, 0, big.getWidth(), 0, 0, big.getWidth(), big.getHeight());
        // Modules are drawn in the colour on a transparent background, so every fully transparent
        // pixel is made white and the reader sees dark modules on white.
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) == 0) pixels[i] = Color.WHITE;
        }
        final String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(big.getWidth(), big.getHeight(), pixels)))).getText();
        assertEquals("ticket 42", text);
    }

    @Test
    public void linearCodeIsOneRowInTheColourOnTransparent() throws Exception {
        // render returns the bitmap directly without a view or a listener.
        final Bitmap bitmap = ImageRequests.render("ABC-123", ImageRequests.Symbology.Code128, Color.RED);
        // A linear code is a single pixel row, so only y 0 is checked.
        assertEquals(1, bitmap.getHeight());
        boolean red = false, clear = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            final int pixel = bitmap.getPixel(x, 0);
            red |= pixel == Color.RED;
            clear |= pixel == Color.TRANSPARENT;
            // Every pixel must be exactly the colour or transparent, and both must occur at least
            // once.
            assertTrue(pixel == Color.RED || pixel == Color.TRANSPARENT);
        }
        assertTrue(red && clear);
    }

    @Test
    public void textTheSymbologyCannotHoldFails() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final Listener listener = new Listener();
        // é is outside the characters Code39 can encode, so the request fails and the view gets no
        // drawable.
        ImageRequests.getBuilder().load("é", ImageRequests.Symbology.Code39, Color.BLACK, view, listener);
        AppHost.await(() -> listener.outcome != null);
        assertEquals("failure", listener.outcome);
        assertNull(view.getDrawable());
    }

    @Test
    public void cancelledRequestLeavesTheViewEmpty() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final Listener listener = new Listener();
        // cancel reports cancelled at once, before any looper idle.
        ImageRequests.getBuilder().load("later", ImageRequests.Symbology.Aztec, Color.BLACK, view, listener).cancel();
        assertEquals("cancelled", listener.outcome);
        // After waiting and idling the main looper, the view still has no drawable, so nothing set
        // one after the cancel.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
    }
}
