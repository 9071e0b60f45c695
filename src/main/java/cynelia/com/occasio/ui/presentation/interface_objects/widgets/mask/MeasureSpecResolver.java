/*
 * A static bridge that lets Java views call the resolve function on the companion object of
 * MeasureSpecInterceptor to get the specs they should measure with.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.View;

public abstract class MeasureSpecResolver
{
    public static MeasureSpecInterceptor.MeasureSpecs resolveMeasureSpecs( MeasureSpecInterceptor measureSpecInterceptor,  View view, int widthMeasureSpec, int heightMeasureSpec )
    {
        return MeasureSpecInterceptor.Companion.resolve( measureSpecInterceptor, view, widthMeasureSpec, heightMeasureSpec );
    }
}
