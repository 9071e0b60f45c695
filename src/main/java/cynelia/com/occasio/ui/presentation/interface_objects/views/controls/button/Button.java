/*
 * Builds an AppCompatButton that fills this frame and binds four properties to it through apply:
 * title, typeface, text size and text colour. Each applier receives the property's value, which
 * may be null. A null title falls back to empty text, while a null font, size or colour leaves the
 * button's current setting in place. Taps are forwarded to the properties object, which runs the
 * action.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * A tappable button showing a title. A tap fires the "select" action.
 */
public class Button extends FrameLayout implements IOccasioCompatible {

    /**
     * All text styling goes to this inner widget; the frame itself only hosts it and carries the
     * layout.
     */
    private final AppCompatButton button;

    /**
     * Package-private, so Buttons are created only from code in this package.
     */
    Button(Parent parent, final ButtonProperties properties) {
        super(parent, properties);

        button = new AppCompatButton(getContext());
        button.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Button.this hands the action this frame, the interface object, rather than the inner
        // AppCompatButton.
        button.setOnClickListener(view -> properties.performAction(Button.this, "select"));
        addView(button);

        apply(properties.mTitle, new SingleApplier<Text>() {
            @Override
            public void apply(Text title) {
                // An absent title shows an empty button.
                button.setText(title != null ? title.getText() : "");
            }
        });

        apply(properties.mFont, new SingleApplier<Font>() {
            @Override
            public void apply(Font font) {
                // An absent font, or one without a typeface, keeps the current typeface.
                if (font != null) {
                    Typeface typeface = font.getTypeface();
                    if (typeface != null) {
                        button.setTypeface(typeface);
                    }
                }
            }
        });

        apply(properties.mFontSize, new SingleApplier<Number>() {
            @Override
            public void apply(Number size) {
                // Sizes of zero or below are ignored; a value such as 14 becomes 14sp, since
                // setTextSize reads scaled pixels.
                if (size != null && size.floatValue() > 0) {
                    button.setTextSize(size.floatValue());
                }
            }
        });

        apply(properties.mTextColor, new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                if (colour != null) {
                    button.setTextColor(colour.getArgb());
                }
            }
        });
    }
}
