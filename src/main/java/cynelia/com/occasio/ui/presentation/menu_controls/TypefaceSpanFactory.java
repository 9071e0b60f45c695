/*
 * Builds a new TypefaceSpan from a Typeface through one static method; that TypefaceSpan
 * constructor exists from Android API 28.
 */
package cynelia.com.occasio.ui.presentation.menu_controls;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public abstract class TypefaceSpanFactory {

    public static TypefaceSpan createTypefaceSpan(Typeface typeface) {
        return new TypefaceSpan(typeface);
    }
}
