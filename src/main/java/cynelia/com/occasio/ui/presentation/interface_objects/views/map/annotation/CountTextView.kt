/*
 * Renders one line of bold, white, centred count text whose vertical padding is trimmed to the
 * glyphs actually drawn. The padding is recomputed from the paint's measurements on every text or
 * typeface change.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

class CountTextView(context: Context) : AppCompatTextView(context) {

    private val iconCountTextSize = 18f

    init {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, iconCountTextSize)
        setTypeface(typeface, Typeface.BOLD)
        gravity = Gravity.CENTER
        maxLines = 1
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                calculatePadding()
            }
        })
        // Runs once for the starting text; with empty text the bounds stay zero, so the padding
        // becomes the font's top metric and negated bottom metric.
        calculatePadding()
    }

    // Shrinks the vertical padding so the text's glyph bounds fill the view instead of the font metrics.
    private fun calculatePadding() {
        val textBounds = Rect()
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        // For a font top of -20 and a glyph top of -14, the top padding is -6, a negative value
        // that pulls the edge toward the glyphs.
        setPadding(0, paint.fontMetricsInt.top - textBounds.top,
            0, textBounds.bottom - paint.fontMetricsInt.bottom)
    }

    var colour: Int? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * A new typeface changes glyph bounds, so the padding is recomputed after the superclass
     * applies it.
     */
    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        calculatePadding()
    }

    override fun setTypeface(tf: Typeface?, style: Int) {
        super.setTypeface(tf, style)
        calculatePadding()
    }
}
