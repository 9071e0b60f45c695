/*
 * Base class for clip shapes: subclasses build a path for a given width and height. The static
 * helpers accept a null mask and then do nothing, so callers need no null checks.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class Mask
{
    public static void compatConnected( Mask mask, @NonNull View view )
    {
        if( mask != null )
        {
            // Clears willNotDraw so the framework does not skip this view's draw pass, where
            // preDraw applies the clip.
            view.setWillNotDraw( false );
        }
    }


    public static void mask( Mask mask, @NonNull View view, Canvas canvas )
    {
        Path path = path( mask, view );
        if( path != null )
        {
            canvas.clipPath( path );
        }
    }


    public static Path path( Mask mask, @NonNull View view )
    {
        if( mask != null )
        {
            // The path uses the measured size with its origin at 0,0, so it is only meaningful
            // after the view has been measured.
            return mask.path( view.getMeasuredWidth(), view.getMeasuredHeight() );
        }

        return null;
    }


    @NonNull
    protected abstract Path path( int width, int height );
}
