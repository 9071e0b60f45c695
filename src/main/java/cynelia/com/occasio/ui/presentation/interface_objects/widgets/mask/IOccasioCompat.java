/*
 * The hooks a compatible view calls at fixed points: once when the compat is connected, around its
 * own draw and onDraw, and before and after its parent draws it, with its bounds in the parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;

public interface IOccasioCompat
{
    void compatConnected( @NonNull View view );
    void postDrawFromParent( View view, Canvas canvas, int left, int top, int right, int bottom );
    void postOnDraw( @NonNull View view, Canvas canvas );
    void preDraw( @NonNull View view, Canvas canvas );
    void preDrawFromParent( View view, Canvas canvas, int left, int top, int right, int bottom );
    void preOnDraw( @NonNull View view, Canvas canvas );
}
