/*
 * A mask that clips to a rectangle with its own radius at each corner. When adjacent radii would
 * not fit along a side, all four are shrunk by one common factor so the shape stays proportional.
 * Example: a 100x60 view with top-left 40, top-right 80, bottom-left 20 and bottom-right 20 gives
 * width factors 0.83 and 2.5 and height factors 1 and 0.6. The factor is 0.6, so the radii become
 * 24, 48, 12 and 12.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class CornerRadiusMask extends Mask
{
    private final float topLeft;
    private final float topRight;
    private final float bottomLeft;
    private final float bottomRight;


    public CornerRadiusMask( float topLeft, float topRight, float bottomLeft, float bottomRight )
    {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }


    @NonNull
    @Override
    public Path path( int width, int height )
    {
        // The width is an int divided by a float, so this is float division. A zero radius sum on
        // a nonzero side gives Infinity, which the min calls then pass over.
        float maxWidthFactor = Math.min( width / (topLeft + topRight), width / (bottomLeft + bottomRight) );
        float maxHeightFactor = Math.min( height / (topLeft + bottomLeft), height / (topRight + bottomRight) );
        // The cap of 1 means radii are only ever scaled down, never enlarged.
        float radiusFactor = Math.min( Math.min( maxWidthFactor, maxHeightFactor ), 1 );
        // All radii zero on a side of zero length divides zero by zero; there is nothing to round.
        if( Float.isNaN( radiusFactor ) ) radiusFactor = 0;

        float topLeftRadius = topLeft * radiusFactor;
        float topRightRadius = topRight * radiusFactor;
        float bottomLeftRadius = bottomLeft * radiusFactor;
        float bottomRightRadius = bottomRight * radiusFactor;
        Path path = new Path();
        // Path takes x/y pairs in clockwise order: top-left, top-right, bottom-right, bottom-left.
        // That is why bottomRight comes before bottomLeft here.
        float r[] = { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius };
        RectF rect = new RectF( 0, 0, width, height );
        path.addRoundRect( rect, r, Path.Direction.CW );

        return path;
    }
}
