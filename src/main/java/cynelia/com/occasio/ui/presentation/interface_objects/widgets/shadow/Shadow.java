/*
 * Draws a drop shadow under a view by filling the view's outline path with a paint that carries a
 * shadow layer. The static helper takes the mask's path, or the view's measured rectangle when the
 * mask gives none. It shifts that path by the parent offset and passes it to the instance method
 * that draws it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.utils.DensityUtils;

public class Shadow {
    private final Paint shadowPaint;

    public Shadow(int dx, int dy, int radius, int color) {
        this.shadowPaint = new Paint();
        // The offsets and blur radius arrive in density-independent units and are converted to
        // pixels before they reach the paint.
        dx = DensityUtils.toPixels(dx);
        dy = DensityUtils.toPixels(dy);
        radius = DensityUtils.toPixels(radius);
        shadowPaint.setColor(color);
        shadowPaint.setAntiAlias(false);
        shadowPaint.setShadowLayer(radius, dx, dy, color);
    }

    public static void shadow(Shadow shadow, Mask mask, View view, Canvas canvas, int parentLeft, int parentTop) {
        if (shadow != null) {
            Path path = Mask.path(mask, view);
            if (path == null) {
                path = new Path();
                path.addRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), Path.Direction.CW);
            }
            // The path is in view-local coordinates, so it is moved into the parent's canvas space
            // before drawing.
            path.offset(parentLeft, parentTop);
            shadow.shadow(canvas, path);
        }
    }

    public void shadow(Canvas canvas, @NonNull Path path) {
        canvas.drawPath(path, shadowPaint);
    }
}
