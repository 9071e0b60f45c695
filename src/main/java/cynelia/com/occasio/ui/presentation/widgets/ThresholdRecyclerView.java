package cynelia.com.occasio.ui.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the configurable list builds on; it can be inflated from a layout.
 */
public class ThresholdRecyclerView extends RecyclerView {

    public ThresholdRecyclerView(Context context) {
        super(context);
    }

    public ThresholdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThresholdRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
