package app.graphics;

import androidx.compose.ui.graphics.vector.PathNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Records path commands in call order without validating or drawing them. Every method returns
 * this so calls can be chained.
 */
public final class PathBuilder {
    /**
     * 32 is only the initial capacity; the list grows past it as needed.
     */
    private final ArrayList segments = new ArrayList(32);

    public final PathBuilder close() {
        // Close is a single shared instance, so repeated closes add the same object.
        segments.add(PathNode.Close.INSTANCE);
        return this;
    }

    public final PathBuilder cubicTo(float f, float f2, float f3, float f4, float f5, float f6) {
        segments.add(new PathNode.CurveTo(f, f2, f3, f4, f5, f6));
        return this;
    }

    public final PathBuilder relativeCubicTo(float f, float f2, float f3, float f4, float f5, float f6) {
        segments.add(new PathNode.RelativeCurveTo(f, f2, f3, f4, f5, f6));
        return this;
    }

    /**
     * This returns the live list, not a copy. Segments added later show up in a list already
     * handed out.
     */
    public final List getSegments() {
        return segments;
    }

    public final PathBuilder horizontalLineTo(float f) {
        segments.add(new PathNode.HorizontalTo(f));
        return this;
    }

    public final PathBuilder lineTo(float f, float f2) {
        segments.add(new PathNode.LineTo(f, f2));
        return this;
    }

    public final PathBuilder relativeLineTo(float f, float f2) {
        segments.add(new PathNode.RelativeLineTo(f, f2));
        return this;
    }

    public final PathBuilder moveTo(float f, float f2) {
        segments.add(new PathNode.MoveTo(f, f2));
        return this;
    }

    public final PathBuilder quadTo(float f, float f2, float f3, float f4) {
        segments.add(new PathNode.QuadTo(f, f2, f3, f4));
        return this;
    }

    public final PathBuilder relativeQuadTo(float f, float f2, float f3, float f4) {
        segments.add(new PathNode.RelativeQuadTo(f, f2, f3, f4));
        return this;
    }

    public final PathBuilder verticalLineTo(float f) {
        segments.add(new PathNode.VerticalTo(f));
        return this;
    }
}
