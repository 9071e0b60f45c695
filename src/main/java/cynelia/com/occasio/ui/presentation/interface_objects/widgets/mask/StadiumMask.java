/*
 * A mask that clips to a stadium shape: a rounded rectangle whose corner radius is half its
 * shorter side. A wide view gets round ends, and a square view becomes a circle.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class StadiumMask extends Mask
{
    @NonNull
    @Override
    public Path path( int width, int height )
    {
        // This is integer division before the widening to float, so odd sizes round down. A 200x41
        // view gets radius 20, not 20.5.
        float cornerRadius = Math.min( width, height ) / 2;
        Path path = new Path();
        float r[] = { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
        RectF rect = new RectF( 0, 0, width, height );
        path.addRoundRect( rect, r, Path.Direction.CW );

        return path;
    }
}
