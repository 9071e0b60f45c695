/*
 * A mask that clips to the oval inscribed in the view's measured width and height, so a square
 * view becomes a circle.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class EllipseMask extends Mask
{
    @NonNull
    @Override
    public Path path( int width, int height )
    {
        Path path = new Path();
        RectF rect = new RectF( 0, 0, width, height );
        path.addOval( rect, Path.Direction.CW );

        return path;
    }
}
