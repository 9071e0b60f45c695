/*
 * An AppCompatImageView whose measurement first passes the incoming specs through an optional
 * MeasureSpecInterceptor via MeasureSpecResolver.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecInterceptor;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecResolver;

public class ImageView extends AppCompatImageView {

    /**
     * Unset until setMeasureSpecInterceptor is called, and passed to the resolver as is.
     */
    private MeasureSpecInterceptor measureSpecInterceptor;

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpecInterceptor.MeasureSpecs measureSpecs =
                MeasureSpecResolver.resolveMeasureSpecs(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec);
        // The resolved specs, not the originals, drive the standard image measurement.
        super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec);
    }

    public void setMeasureSpecInterceptor(MeasureSpecInterceptor measureSpecInterceptor) {
        // Takes effect on the next measure pass; no layout request is issued here.
        this.measureSpecInterceptor = measureSpecInterceptor;
    }
}
