/*
 * Reads a label's fourteen text settings (text, font and size, colour, alignments, padding, shadow
 * and line limit) from the definition's JSON properties and registers them. It then builds a Label
 * and attaches an applier for each setting or group. Standalone settings get a single-property
 * applier that receives the value. Settings that work together (the four paddings, the shadow, the
 * two alignments) get an applier that reads each property itself through the supplied updatables,
 * so one call updates the whole group. Absent values fall back to defaults: empty text, black
 * colour, no padding, start-top gravity and no line limit.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.ui.HorizontalAlignment;
import cynelia.com.occasio.io.types.data.ui.VerticalAlignment;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class LabelProperties extends BaseViewV2Properties
{

    private final Property mText;
    private final Property mFontSize;
    private final Property mFont;
    private final Property mTextColor;
    private final Property mHorizontalAlignment;
    private final Property mVerticalAlignment;
    private final Property mPaddingLeft;
    private final Property mPaddingRight;
    private final Property mPaddingTop;
    private final Property mPaddingBottom;
    private final Property mShadowColor;
    private final Property mShadowHorizontalOffset;
    private final Property mShadowVerticalOffset;
    private final Property mMaxLineCount;

    public LabelProperties(ViewObjectDefinition definition, ViewContextContainer contextContainer, IObjectProperties parentProperties)
    {
        super(definition, contextContainer, parentProperties);
        mText = Property.fromJson(contextContainer, Text.CREATOR, definition.properties, "text");
        mFontSize = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "font_size");
        mFont = Property.fromJson(contextContainer, Font.CREATOR, definition.properties, "font");
        mTextColor = Property.fromJson(contextContainer, Colour.CREATOR, definition.properties, "text_color");
        mHorizontalAlignment = Property.fromJson(contextContainer, HorizontalAlignment.CREATOR, definition.properties, "horizontal_alignment");
        mVerticalAlignment = Property.fromJson(contextContainer, VerticalAlignment.CREATOR, definition.properties, "vertical_alignment");
        mPaddingLeft = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "padding_left");
        mPaddingRight = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "padding_right");
        mPaddingTop = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "padding_top");
        mPaddingBottom = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "padding_bottom");
        mShadowColor = Property.fromJson(contextContainer, Colour.CREATOR, definition.properties, "text_shadow_color");
        mShadowHorizontalOffset = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "text_shadow_horizontal_offset");
        mShadowVerticalOffset = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "text_shadow_vertical_offset");
        mMaxLineCount = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "max_line_count");

        register(mText, mFontSize, mFont, mTextColor, mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom, mHorizontalAlignment, mVerticalAlignment, mShadowColor, mShadowHorizontalOffset, mShadowVerticalOffset, mMaxLineCount);
    }

    @Override
    public Label initBaseView(Parent parent)
    {
        // The label keeps this object as the result of its getProperties.
        final Label textView = new Label(parent, this);
        // Text cut off by the line limit ends with an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLineSpacing(0.0f, 1.2f);
        // Absent text becomes an empty string. Layout is requested after a change because the new
        // text may need a different size.
        textView.apply(mText, optionalText ->
        {
            Text text = (Text) optionalText;
            final String textString = text != null ? text.getText() : "";
            if (textView.getText() != textString)
            {
                textView.setText(textString);
                textView.requestLayout();
            }
        });

        // Has no property of its own: it reads all four paddings itself, so every edge is reset in
        // one call.
        textView.apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables)
            {
                final int left = intOrZero(getPaddingLeft().getOptionalValue(updatables));
                final int right = intOrZero(getPaddingRight().getOptionalValue(updatables));
                final int top = intOrZero(getPaddingTop().getOptionalValue(updatables));
                final int bottom = intOrZero(getPaddingBottom().getOptionalValue(updatables));
                // Each padding is read in dp, defaulting to zero, and converted to pixels.
                // setPadding takes left, top, right, bottom, so the argument order differs from
                // the reads above. For example, 8 dp left with the rest absent pads only the left
                // edge, by dpToPx(8).
                textView.setPadding(DensityUtils.dpToPx(left), DensityUtils.dpToPx(top), DensityUtils.dpToPx(right), DensityUtils.dpToPx(bottom));
            }
        });

        // An absent colour resets the text to black rather than leaving the previous colour.
        textView.apply(mTextColor, (object) ->
        {
            Colour colour = (Colour) object;
            if (colour != null)
            {
                textView.setTextColor(colour.getArgb());
            }
            else
            {
                textView.setTextColor(Color.BLACK);
            }

        });
        // If the font or its typeface is absent, the current typeface is kept.
        textView.apply(mFont, object ->
        {
            Font font = (Font) object;
            if (font != null)
            {
                Typeface typeface = font.getTypeface();
                if (typeface != null)
                {
                    textView.setTypeface(typeface);
                }
            }
        });
        textView.apply(mFontSize, object ->
        {
            // An absent size is read as zero and so ignored like one.
            float size = floatOrZero(object);
            if (size > 0)
            {
                // TextView.setTextSize(float) reads the value in scaled pixels, so 16 gives 16 sp.
                textView.setTextSize(size);
            }
        });

        textView.apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables)
            {
                // Without a shadow colour the shadow layer is not touched. With one, both offsets
                // default to zero and the blur radius is fixed at 2 pixels.
                Colour shadowColor = (Colour) getShadowColor().getOptionalValue(updatables);
                if (shadowColor != null)
                {
                    textView.setShadowLayer(2, floatOrZero(getShadowHorizontalOffset().getOptionalValue(updatables)), floatOrZero(getShadowVerticalOffset().getOptionalValue(updatables)), shadowColor.getArgb());
                }
            }
        });

        textView.apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables)
            {
                final HorizontalAlignment horizontalAlignment = (HorizontalAlignment) getHorizontalAlignment().getOptionalValue(updatables);
                final VerticalAlignment verticalAlignment = (VerticalAlignment) getVerticalAlignment().getOptionalValue(updatables);
                // An absent alignment keeps the text view's default (start, top) for that axis.
                final int horizontal = horizontalAlignment != null ? horizontalAlignment.getAndroidGravity() : Gravity.START;
                final int vertical = verticalAlignment != null ? verticalAlignment.getAndroidGravity() : Gravity.TOP;
                // The horizontal and vertical gravities are separate bit flags, so combining them
                // with OR sets both axes in one call.
                textView.setGravity(horizontal | vertical);
            }
        });

        textView.apply(mMaxLineCount, optional ->
        {
            Number number = (Number) optional;
            // Zero and absent both mean no limit, set as Integer.MAX_VALUE. A count of 3 shows
            // three lines and ellipsizes the rest at the end.
            if (number != null && number.intValue() != 0)
            {
                textView.setMaxLines(number.intValue());
            }
            else
            {
                textView.setMaxLines(Integer.MAX_VALUE);
            }
        });
        return textView;
    }

    /**
     * An absent number counts as zero.
     */
    private static int intOrZero(Object number)
    {
        return number != null ? ((Number) number).intValue() : 0;
    }

    /**
     * Float counterpart of intOrZero, used for the font size and the shadow offsets.
     */
    private static float floatOrZero(Object number)
    {
        return number != null ? ((Number) number).floatValue() : 0;
    }

    //Properties
    private Property getHorizontalAlignment()
    {
        return this.mHorizontalAlignment;
    }

    private Property getVerticalAlignment()
    {
        return this.mVerticalAlignment;
    }

    private Property getShadowVerticalOffset()
    {
        return this.mShadowVerticalOffset;
    }

    private Property getShadowHorizontalOffset()
    {
        return this.mShadowHorizontalOffset;
    }

    private Property getShadowColor()
    {
        return this.mShadowColor;
    }

    private Property getPaddingTop()
    {
        return this.mPaddingTop;
    }

    private Property getPaddingRight()
    {
        return this.mPaddingRight;
    }

    private Property getPaddingLeft()
    {
        return this.mPaddingLeft;
    }

    private Property getPaddingBottom()
    {
        return this.mPaddingBottom;
    }
}
