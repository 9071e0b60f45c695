/*
 * Reads a button's title, title font, font size and text colour from the definition's properties
 * under "title", "font", "font_size" and "text_color", and registers all four. When the base view
 * is created, it builds a Button and hands it this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * Properties for a {@link Button}: its title and the title's font, size and colour.
 */
public class ButtonProperties extends BaseViewV2Properties {

    /**
     * Package-private, so Button in this package can reach these four properties directly.
     */
    final Property<Text> mTitle;
    final Property<Font> mFont;
    final Property<Number> mFontSize;
    final Property<Colour> mTextColor;

    public ButtonProperties(ViewObjectDefinition definition, ViewContextContainer contextContainer, IObjectProperties parentProperties) {
        super(definition, contextContainer, parentProperties);
        mTitle = Property.fromJson(contextContainer, Text.CREATOR, definition.properties, "title");
        mFont = Property.fromJson(contextContainer, Font.CREATOR, definition.properties, "font");
        mFontSize = Property.fromJson(contextContainer, Number.CREATOR, definition.properties, "font_size");
        mTextColor = Property.fromJson(contextContainer, Colour.CREATOR, definition.properties, "text_color");

        // This runs only after all four fields are assigned, so each one passed in holds its
        // property object.
        register(mTitle, mFont, mFontSize, mTextColor);
    }

    @Override
    public Button initBaseView(Parent parent) {
        // The view gets this object itself, not a copy of the four values.
        return new Button(parent, this);
    }
}
