/*
 * Shows either a distance label or a time label from DirectionLabels and swaps between them on
 * each tap. It stays hidden until non-null labels are set.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class DirectionInfoTextView : AppCompatTextView {

    private var directionLabels: DirectionLabels? = null
    /**
     * False shows the time; each click flips it, and setting new labels keeps the current value.
     */
    private var showingDistance = false

    constructor(context: Context) : super(context) {
        this.setVisibility(GONE)
        // Taps flip the mode even while no labels are set, so later labels may first show the
        // distance.
        this.setOnClickListener {
            this.showingDistance = !this.showingDistance
            this.setText(this.directionLabels?.getString(this.showingDistance))
        }
    }

    fun setDirectionLabels(directionLabels: DirectionLabels?) {
        this.directionLabels = directionLabels

        this.setVisibility(
            if (directionLabels != null)
                VISIBLE
            else
                GONE
        )
        // Re-applies the current mode so new labels show at once; null labels set null text.
        this.setText(this.directionLabels?.getString(this.showingDistance))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.setVisibility(GONE)
        // Same setup as the one-argument constructor.
        this.setOnClickListener {
            this.showingDistance = !this.showingDistance
            this.setText(this.directionLabels?.getString(this.showingDistance))
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.setVisibility(GONE)
        this.setOnClickListener {
            this.showingDistance = !this.showingDistance
            this.setText(this.directionLabels?.getString(this.showingDistance))
        }
    }
}
