/*
 * Draws an outline around a view by stroking its mask path, or its measured rectangle when the
 * mask gives none. The static helper builds and offsets the path and hands it to the instance
 * method. That method scales the path about its centre by a percentage, then strokes it with an
 * anti-aliased paint.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.utils.DensityUtils;

public class Stroke {
    private final int strokeOffset;
    private final Paint strokePaint;

    public Stroke(int color, int strokePixels, int strokeOffset) {
        this.strokePaint = new Paint();
        this.strokeOffset = strokeOffset;
        strokePaint.setColor(color);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The width goes through DensityUtils.toPixels, so callers pass density-independent units.
        strokePaint.setStrokeWidth(DensityUtils.toPixels(strokePixels));
    }

    public static void stroke(Stroke stroke, Mask mask, View view, Canvas canvas, int parentLeft, int parentTop) {
        if (stroke != null) {
            Path path = Mask.path(mask, view);
            if (path == null) {
                path = new Path();
                path.addRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), Path.Direction.CW);
            }
            path.offset(parentLeft, parentTop);
            stroke.stroke(canvas, path);
        }
    }

    public void stroke(Canvas canvas, @NonNull Path path) {
        // strokeOffset is a percentage of growth; for example 10 gives scale 1.1, so a
        // 200-pixel-wide path becomes 220 wide, centred on the same point, and -10 shrinks it to
        // 180.
        float scale = 1 + (float) strokeOffset / 100f;
        Matrix matrix = new Matrix();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY());
        // transform rewrites the given path in place, so the caller's Path object is left scaled
        // after this call.
        path.transform(matrix);
        canvas.drawPath(path, strokePaint);
    }
}
