/*
 * An Android frame view that shows a loading progress bar over an image view inflated from a
 * layout and loads images or barcodes into it asynchronously. The image view's laid-out size is
 * tracked in a Container and refreshed on every layout change. Image loads start only once both
 * dimensions are positive. One request is held at a time, and starting a new load cancels the
 * previous one. The view registers itself as the load listener, so success or failure hides the
 * progress bar that a load shows.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.loaders.ImageLoadListener;
import cynelia.com.occasio.loaders.ImageLoader;
import cynelia.com.occasio.loaders.ImageRequests;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class CustomImageView extends android.widget.FrameLayout implements ImageLoadListener {

    private static final String TAG = "CustomImageView";

    /**
     * Starts at null. Its equality treats two sizes as equal when width and height match, so
     * 300x200 equals another 300x200, and null equals only null.
     */
    private final Container<ImageLoader.Size> sizeContainer = new Container<ImageLoader.Size>(null) {
        @Override
        public boolean equals(@Nullable ImageLoader.Size first, @Nullable ImageLoader.Size second) {
            if (first == null && second == null) {
                return true;
            }
            else if (first == null || second == null) {
                return false;
            }
            return (first.width == second.width) && (first.height == second.height);
        }
    };
    private final ContentLoadingProgressBar mLoadingProgressBar;
    protected final ImageView mContentImv;

    /**
     * The most recently started load, kept so the next bind can cancel it.
     */
    private Request currentRequest;

    public CustomImageView(Context context) {
        super(context);
        View.inflate(getContext(), LayoutIds.custom_imv, this);
        mLoadingProgressBar = findViewById(ResourceIds.pb_loading_overlay);
        mContentImv = findViewById(ResourceIds.imv_content);
        // Every layout pass of the image view refreshes the stored size.
        mContentImv.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> setSize());
        // Before the first layout the dimensions are zero, so this stores null.
        setSize();
        mContentImv.setAdjustViewBounds(true);
    }

    private void setSize() {
        int width = mContentImv.getWidth();
        int height = mContentImv.getHeight();

        // A zero width or height stores null, which keeps bindImage from starting a load.
        if (width > 0 && height > 0) {
            sizeContainer.setValue(new ImageLoader.Size(width, height));
        } else {
            sizeContainer.setValue(null);
        }
    }

    /**
     * The filter always starts from identity and is set even when there is no tint and no
     * grayscale. With grayscale, saturation is set to zero. A tint replaces each pixel's RGB with
     * the tint's channels and scales alpha by the tint's alpha over 255. For example, 0x80FF0000
     * turns every pixel to red 255, green 0 and blue 0, with alpha multiplied by about 0.5. The
     * tint rows ignore input colour, so a tint overrides the grayscale result.
     */
    public void applyColourOverlays(@Nullable Integer tintColor, boolean grayscale) {
        ColorMatrix saturationMatrix = new ColorMatrix();
        ColorMatrix desaturateMatrix = new ColorMatrix();
        if (grayscale) {
            desaturateMatrix.setSaturation(0.0f);
        }
        ColorMatrix modulateMatrix = new ColorMatrix();
        if (tintColor != null) {
            modulateMatrix.set(new float[]{
                    0, 0, 0, 0, Color.red(tintColor),
                    0, 0, 0, 0, Color.green(tintColor),
                    0, 0, 0, 0, Color.blue(tintColor),
                    0, 0, 0, Color.alpha(tintColor) / 255f, 0,
            });
        }

        // postConcat applies desaturation first and the tint second.
        saturationMatrix.postConcat(desaturateMatrix);
        saturationMatrix.postConcat(modulateMatrix);
        mContentImv.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
    }

    public void bindBarcode(Text text, BarcodeFormat format, int dp) {
        // With a null text or format nothing happens: the current request keeps running and the
        // progress bar is left as it is.
        if (text != null && format != null) {
            mLoadingProgressBar.setVisibility(VISIBLE);
            mContentImv.setScaleType(ImageView.ScaleType.FIT_XY);
            if (currentRequest != null) {
                currentRequest.cancel();
            }
            // The new request replaces the cancelled one, and this view receives its callbacks.
            currentRequest = ImageRequests.getBuilder()
                    .load(text.getText(), format.getBarcodeFormat(), dp, mContentImv, this);
        }
    }

    public void bindImage(ImageDataType imageDataType, IUpdatables updatables) {
        // The previous request is cancelled even when no new load starts below.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }

        ImageLoader.Size size = sizeContainer.getOptionalValue(updatables);
        // No load starts, and the progress bar is not shown, while the image view has no size or
        // the data type has no loader.
        if (imageDataType != null && imageDataType.getImageLoader(updatables) != null && size != null) {
            // show progress bar
            mLoadingProgressBar.setVisibility(VISIBLE);
            currentRequest = imageDataType.getImageLoader(updatables)
                    .load(null, mContentImv, this, size);
        }
    }

    /**
     * The image is removed, but any running request is not cancelled.
     */
    public void clearImage() {
        mContentImv.setImageBitmap(null);
    }

    @Override
    public void onCancelled() {
        // Only logs; the progress bar's visibility is left unchanged.
        Log.d(TAG, "Image load cancelled due to subsequent image request");
    }

    @Override
    public void onFailure() {
        // hide progress bar after failed load
        mLoadingProgressBar.setVisibility(GONE);
    }

    @Override
    public void onSuccess() {
        // hide progress bar
        mLoadingProgressBar.setVisibility(GONE);
    }

    /**
     * true crops the image to fill the view, false fits the whole image centred.
     */
    public void setCropToFill(boolean cropToFill) {
        mContentImv.setScaleType(cropToFill ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }
}
