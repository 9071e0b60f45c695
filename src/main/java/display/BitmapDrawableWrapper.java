package display;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded bitmap set as a view's background: the bitmap is drawn at the density of the given
 * resources instead of its own, and keeps the colour filter set on the loaded drawable.
 */
public class BitmapDrawableWrapper extends BitmapDrawable {

    public BitmapDrawableWrapper(final Resources resources, final BitmapDrawable drawable) {
        super(resources, drawable.getBitmap());
        setColorFilter(drawable.getColorFilter());
    }
}
