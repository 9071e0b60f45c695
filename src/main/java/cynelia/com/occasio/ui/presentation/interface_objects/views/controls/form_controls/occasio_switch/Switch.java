/*
 * Binds a switch widget to its on-state and colour properties in both directions. The constructor
 * registers an applier that tints the thumb and track from the colour. It then adds a
 * checked-change listener that writes user toggles back into the on property. Last comes an
 * applier that pushes that property's value onto the widget and then fires the "change" action.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.CompoundButton;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;

public class Switch extends cynelia.com.occasio.ui.presentation.interface_objects.widgets.Switch
        implements IOccasioCompatible {
    Switch(final Parent parent, final SwitchProperties properties) {
        super(parent, properties);

        apply(properties.mColour, new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                if (colour != null) {
                    // ColorStateList picks the first state set that matches: a disabled switch is
                    // gray whatever its checked state, an enabled checked one takes the configured
                    // colour, and the empty set catches the rest as light gray.
                    int[] colors = new int[] {
                            Color.GRAY,
                            colour.getArgb(),
                            Color.LTGRAY
                    };
                    int[][] states = new int[][] {
                            new int[] { -android.R.attr.state_enabled},
                            new int[] { android.R.attr.state_checked},
                            new int[] { }
                    };
                    ColorStateList myColorStateList = new ColorStateList(states, colors);
                    // One list tints both drawables so thumb and track change together; a null
                    // colour leaves the existing tint alone.
                    getThumbDrawable().setTintList(myColorStateList);
                    getTrackDrawable().setTintList(myColorStateList);
                }
            }
        });

        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // User toggles land here, and this write can cause the mOn applier below to run.
                properties.mOn.setValue(new Bool(isChecked));
            }
        });

        apply(properties.mOn, new SingleApplier<Bool>() {
            @Override
            public void apply(Bool value) {
                // Comparing first stops setChecked, which fires the listener above, from writing
                // the same value back into mOn again.
                if (value != null && isChecked() != value.getValue()) {
                    setChecked(value.getValue());
                }
                // This runs every time the applier runs, even for a null value or when the widget
                // already matched.
                getProperties().performAction(Switch.this, "change");
            }
        });
    }
}
