/*
 * Entry points that check for null and for type before each hook call. The compat* methods forward
 * to a view's IOccasioCompat only when one is set, and the dispatch* methods forward parent-driven
 * hooks to a child only when it implements IOccasioCompatible. The chain is: a parent's drawChild
 * calls dispatchPreDrawFromParent, the child's preDrawFromParent calls compatPreDrawFromParent,
 * and that reaches the compat. connectCompatible attaches a compat to a view, and the view then
 * calls connectCompat.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;

public abstract class OccasioCompatDispatch
{
    public static void connectCompat( IOccasioCompat occasioCompat, View view )
    {
        if( occasioCompat != null )
        {
            // The view is connected only once a compat exists, so a null compat leaves the view's
            // settings untouched.
            occasioCompat.compatConnected( view );
        }
    }


    public static void dispatchPostDrawFromParent( View view, Canvas canvas, int left, int top, int right, int bottom )
    {
        // Plain Android children fail this check and get no post hook.
        if( view instanceof IOccasioCompatible )
        {
            ( (IOccasioCompatible)view ).postDrawFromParent( canvas, left, top, right, bottom );
        }
    }


    public static void compatPostDrawFromParent( IOccasioCompat occasioCompat, View view, Canvas canvas, int left, int top, int right, int bottom )
    {
        if( occasioCompat != null )
        {
            // The bounds are passed through unchanged and are expected to be in the parent's
            // coordinates.
            occasioCompat.postDrawFromParent( view, canvas, left, top, right, bottom );
        }
    }


    public static void compatPostOnDraw( IOccasioCompat occasioCompat, View view, Canvas canvas )
    {
        if( occasioCompat != null )
        {
            occasioCompat.postOnDraw( view, canvas );
        }
    }


    public static void compatPreDraw( IOccasioCompat occasioCompat, View view, Canvas canvas )
    {
        // A null compat means no clip, so the view draws unmasked.
        if( occasioCompat != null )
        {
            occasioCompat.preDraw( view, canvas );
        }
    }


    public static void dispatchPreDrawFromParent( View view, Canvas canvas, int left, int top, int right, int bottom )
    {
        // The cast is reached only after the instanceof check, so non-compatible children are
        // skipped without error.
        if( view instanceof IOccasioCompatible )
        {
            ( (IOccasioCompatible)view ).preDrawFromParent( canvas, left, top, right, bottom );
        }
    }


    public static void compatPreDrawFromParent( IOccasioCompat occasioCompat, View view, Canvas canvas, int left, int top, int right, int bottom )
    {
        if( occasioCompat != null )
        {
            occasioCompat.preDrawFromParent( view, canvas, left, top, right, bottom );
        }
    }


    public static void compatPreOnDraw( IOccasioCompat occasioCompat, View view, Canvas canvas )
    {
        if( occasioCompat != null )
        {
            occasioCompat.preOnDraw( view, canvas );
        }
    }


    public static void connectCompatible( IOccasioCompatible view, IOccasioCompat occasioCompat )
    {
        if( view != null )
        {
            // setOccasioCompat on the view stores the compat and calls back into connectCompat
            // here.
            view.setOccasioCompat( occasioCompat );
        }
    }
}
