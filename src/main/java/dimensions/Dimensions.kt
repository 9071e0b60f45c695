package dimensions

import android.content.Context
import android.util.TypedValue

/**
 * Converts a length in dp to pixels at the display density of the given context, e.g. 24 dp at
 * density 2.0 gives 48 px.
 */
fun Float.dpToPx(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
