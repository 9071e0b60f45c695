/*
 * Records vector path commands in call order. Each method appends one Compose PathNode to the list
 * and returns the same builder so calls can chain, and getSegments hands out that list itself. The
 * relative variants store offsets from the current point instead of absolute coordinates.
 */
package app.graphics;

import androidx.compose.ui.graphics.vector.PathNode;

import java.util.ArrayList;
import java.util.List;

public final class PathBuilder {
    /**
     * 32 only presizes the list; adding more segments makes it grow.
     */
    private final ArrayList segments = new ArrayList(32);

    public final PathBuilder close() {
        segments.add(PathNode.Close.INSTANCE);
        return this;
    }

    public final PathBuilder cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        segments.add(new PathNode.CurveTo(x1, y1, x2, y2, x3, y3));
        return this;
    }

    public final PathBuilder relativeCubicTo(float dx1, float dy1, float dx2, float dy2, float dx3, float dy3) {
        segments.add(new PathNode.RelativeCurveTo(dx1, dy1, dx2, dy2, dx3, dy3));
        return this;
    }

    /**
     * Returns the builder's own list, not a copy, so commands added afterwards appear in it too.
     */
    public final List getSegments() {
        return segments;
    }

    /**
     * Only x is given, so the path keeps its current y, just as verticalLineTo keeps x.
     */
    public final PathBuilder horizontalLineTo(float x) {
        segments.add(new PathNode.HorizontalTo(x));
        return this;
    }

    public final PathBuilder lineTo(float x, float y) {
        segments.add(new PathNode.LineTo(x, y));
        return this;
    }

    public final PathBuilder relativeLineTo(float dx, float dy) {
        segments.add(new PathNode.RelativeLineTo(dx, dy));
        return this;
    }

    /**
     * Starts a new subpath at (x, y) without drawing a segment to it.
     */
    public final PathBuilder moveTo(float x, float y) {
        segments.add(new PathNode.MoveTo(x, y));
        return this;
    }

    public final PathBuilder quadTo(float x1, float y1, float x2, float y2) {
        segments.add(new PathNode.QuadTo(x1, y1, x2, y2));
        return this;
    }

    public final PathBuilder relativeQuadTo(float dx1, float dy1, float dx2, float dy2) {
        segments.add(new PathNode.RelativeQuadTo(dx1, dy1, dx2, dy2));
        return this;
    }

    public final PathBuilder verticalLineTo(float y) {
        segments.add(new PathNode.VerticalTo(y));
        return this;
    }
}
