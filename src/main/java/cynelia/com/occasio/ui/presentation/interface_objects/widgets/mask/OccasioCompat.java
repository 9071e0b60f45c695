/*
 * Combines an optional mask, shadow and stroke into the hooks a compatible view calls. The mask
 * clips the view's own drawing in preDraw. The stroke and shadow are painted on the parent's
 * canvas at the view's left and top when the parent draws the view. The strokePosition value picks
 * the layer: "back" paints the stroke before the child, "front" paints it after, and null or any
 * other value paints no stroke. onDraw hooks are left empty.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;

public class OccasioCompat implements IOccasioCompat
{
    private final Mask   mask;
    private final Shadow shadow;
    private final Stroke stroke;
    private final String strokePosition;

    public OccasioCompat( Mask mask, Shadow shadow, Stroke stroke, String strokePosition )
    {
        this.mask = mask;
        this.shadow = shadow;
        this.stroke = stroke;
        this.strokePosition = strokePosition;
    }


    @Override
    public void compatConnected( @NonNull View view )
    {
        Mask.compatConnected( mask, view );
    }

    @Override
    public void postDrawFromParent( View view, Canvas canvas, int left, int top, int right, int bottom )
    {
        // The match ignores case, so "Front" also selects the layer above the child.
        if( strokePosition != null && strokePosition.equalsIgnoreCase( "front" ) )
        {
            // The mask is passed along so the stroke can follow the clipped shape.
            Stroke.stroke( stroke, mask, view, canvas, left, top );
        }
    }


    @Override
    public void preDraw( @NonNull View view, Canvas canvas )
    {
        Mask.mask( mask, view, canvas );
    }


    @Override
    public void preDrawFromParent( View view, Canvas canvas, int left, int top, int right, int bottom )
    {
        if( strokePosition != null && strokePosition.equalsIgnoreCase( "back" ) )
        {
            Stroke.stroke( stroke, mask, view, canvas, left, top );
        }

        // This runs after a back stroke, so the shadow is painted over it, and both lie under the
        // child.
        Shadow.shadow( shadow, mask, view, canvas, left, top );
    }


    @Override
    public void postOnDraw( @NonNull View view, Canvas canvas )
    {

    }
    @Override
    public void preOnDraw( @NonNull View view, Canvas canvas )
    {

    }
}
