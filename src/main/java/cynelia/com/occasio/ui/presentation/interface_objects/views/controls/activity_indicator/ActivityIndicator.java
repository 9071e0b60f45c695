/*
 * Shows an indeterminate spinning progress bar centred in a frame layout, tinted and sized from an
 * ActivityIndicatorProperties. The constructor creates and adds the ProgressBar first. It then
 * hands two appliers to apply: one tints the spinner's indeterminate drawable from the colour
 * property, and the other sets the spinner's square layout size from the size property. Both
 * appliers reach the same spinner field, one through getProgressBarSpinner and the other through
 * getSpinnerOf.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.utils.DensityUtils;

public class ActivityIndicator extends FrameLayout implements IOccasioCompatible {

    /**
     * Spinner edge lengths in dp, which DensityUtils.dpToPx converts to pixels before they are
     * used in layout params.
     */
    private static final int SPINNER_LARGE_SIZE = 40;
    private static final int SPINNER_SMALL_SIZE = 20;

    private final ProgressBar progressBarSpinner;

    public ActivityIndicator(@NonNull final Parent parent, final ActivityIndicatorProperties properties) {
        super(parent, properties);

        // The spinner is assigned before the appliers are handed to apply, since both appliers
        // dereference this field.
        this.progressBarSpinner = new ProgressBar(parent.getContext());
        this.progressBarSpinner.setIndeterminate(true);
        addView(this.progressBarSpinner);

        apply(properties.mColour, new SingleApplier() {
            @Override
            public void apply(Object input) {
                apply((Colour) input);
            }

            public void apply(Colour input) {
                if (input != null) {
                    // SRC_IN keeps the drawable's alpha shape and fills it with the given colour;
                    // a null colour leaves the current tint unchanged.
                    getProgressBarSpinner().getIndeterminateDrawable().setColorFilter(input.getArgb(), PorterDuff.Mode.SRC_IN);
                }
            }
        });

        apply(properties.mIndicatorSize, new SingleApplier() {
            @Override
            public void apply(Object input) {
                apply((IndicatorSize) input);
            }

            public void apply(IndicatorSize input) {
                // Only Large picks 40 dp; Small, any other value and null all fall back to 20 dp.
                final int spinnerSize = DensityUtils.dpToPx(input == IndicatorSize.Large ? SPINNER_LARGE_SIZE : SPINNER_SMALL_SIZE);

                // These square params with Gravity.CENTER replace the default params that addView
                // gave the spinner, so it sits centred in the frame.
                android.widget.FrameLayout.LayoutParams layoutParams =
                        new android.widget.FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER);
                getSpinnerOf(ActivityIndicator.this).setLayoutParams(layoutParams);
            }
        });
    }

    static ProgressBar getSpinnerOf(ActivityIndicator activityIndicator) {
        return activityIndicator.progressBarSpinner;
    }

    public ProgressBar getProgressBarSpinner() {
        return progressBarSpinner;
    }
}
