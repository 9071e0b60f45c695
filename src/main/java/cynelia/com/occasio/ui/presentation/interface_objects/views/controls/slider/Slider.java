/*
 * Shows a number-valued control as an Android seek bar filling a frame and keeps the seek bar's
 * integer progress and the value property in step both ways. Progress callbacks store the raw
 * position in a container. One applier turns that position into a snapped number between minimum
 * and maximum, writes it to the value property and fires "change" when the write returns true.
 * Another moves the bar when the stored value no longer matches the position, and a third tints
 * the bar with the configured colour.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;

public class Slider extends FrameLayout implements IOccasioCompatible, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "Slider";
    private final SliderProperties properties;
    /**
     * Starts at the seek bar's own starting progress, 0, until the first progress callback; two
     * nulls count as equal, otherwise the Integers are compared by value.
     */
    private final Container<Integer> androidValue = new Container<>(0) {
        @Override
        public boolean equals(Integer lhs, Integer rhs) {
            return (lhs == null && rhs == null) || (lhs != null && lhs.equals(rhs));
        }
    };
    /**
     * Resolution of the seek bar: progress runs from 0 to 100,000,000 and is scaled linearly onto
     * the minimum to maximum range, so one progress step is a hundred-millionth of that range.
     */
    private static final int MAXIMUM_SLIDER_VALUE = 100000000;

    Slider(Parent parent, final SliderProperties properties) {
        super(parent, properties);

        this.properties = properties;

        final AppCompatSeekBar seekBar = new AppCompatSeekBar(this.getContext());
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(MAXIMUM_SLIDER_VALUE);

        apply(properties.sliderColor, new SingleApplier<Colour>() {
            @Override
            public void apply(Colour object) {
                // A null colour leaves the bar's existing tint as it is.
                if (object != null) {
                    int argb = object.getArgb();
                    seekBar.getBackground().setColorFilter(argb, PorterDuff.Mode.SRC_IN);
                    seekBar.getProgressDrawable().setColorFilter(argb, PorterDuff.Mode.SRC_IN);
                    seekBar.getThumb().setColorFilter(argb, PorterDuff.Mode.SRC_IN);
                }
            }
        });

        apply(new AbstractApplier() {
            // Inverse of getOccasioValue without snapping: minimum 0, maximum 10 and value 3.5
            // give (3.5 - 0) / 10 * 100,000,000 = 35,000,000.
            private int getAndroidValue(double value) {
                double minimumValue = properties.minimumValue.getValue().doubleValue();
                double maximumValue = properties.maximumValue.getValue().doubleValue();
                return (int) ((value - minimumValue) / (maximumValue - minimumValue) * MAXIMUM_SLIDER_VALUE);
            }

            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // The comparison is against the snapped reading, so a position that already reads
                // as the stored value is not pulled back: with increment 0.5, progress 37,000,000
                // reads 3.5, and a stored 3.5 leaves the bar at 37,000,000 rather than moving it
                // to 35,000,000.
                double occasioValue = getOccasioValue(ConstantUpdatables.CONSTANT);
                double propertyNewValue = properties.value.getOptionalValue(updatables).doubleValue();
                // Only move the seek bar when the stored value differs from its current position.
                if (occasioValue != propertyNewValue) {
                    seekBar.setProgress(getAndroidValue(propertyNewValue));
                }
            }
        });

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                double value = getOccasioValue(updatables);
                if (properties.value.setValue(new Number(value))) {
                    properties.performAction(Slider.this, "change");
                }
            }
        });

        seekBar.setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        this.addView(seekBar);
    }

    private double getOccasioValue(IUpdatables updatables) {
        double minimumValue = properties.minimumValue.getOptionalValue(updatables).doubleValue();
        double maximumValue = properties.maximumValue.getOptionalValue(updatables).doubleValue();
        double incrementSize = properties.incrementSize.getOptionalValue(updatables).doubleValue();

        // Progress becomes an offset from the minimum, and the offset is what gets rounded, so
        // steps count from the minimum: minimum 0, maximum 10, increment 0.5 and progress
        // 37,000,000 give 0.37 * 10 = 3.7, rounded to 7 steps of 0.5 = 3.5, returned as 0 + 3.5.
        double occasioValue = (double) (androidValue.getOptionalValue(updatables)) / MAXIMUM_SLIDER_VALUE * (maximumValue - minimumValue);
        // An increment of zero or less skips snapping and gives a continuous value.
        if (incrementSize > 0) {
            occasioValue = Math.round(occasioValue / incrementSize) * incrementSize;
        }

        return minimumValue + occasioValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Records every progress change, whether it comes from the user or from setProgress, so
        // programmatic moves are also read back through getOccasioValue.
        androidValue.setValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
