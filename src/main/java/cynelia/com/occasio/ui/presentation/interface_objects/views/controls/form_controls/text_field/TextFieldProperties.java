/*
 * Reads a text field's settings from its definition's JSON and holds them for the TextField view.
 * Text and focus are settable dynamic properties so the view can write user edits and focus
 * changes back. Placeholder, protected, content type and the three return-key settings are
 * properties read from the JSON by key. Only mText and mIsFocused are passed to register.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseFieldProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

/** Properties for a {@link TextField}. */

public class TextFieldProperties extends BaseFieldProperties {
    /**
     * Written by the view when the user types and by setText, and read by the view's text and
     * clear-button appliers.
     */
    final SettableDynamicProperty<Text> mText;

    final SettableDynamicProperty<Bool> mIsFocused;

    final Property<Text> mPlaceholder;

    final Property<Bool> mProtected;
    /**
     * Only when this has a value does the view set IME options and attach its return-key listener;
     * the two flags below are read alongside it.
     */
    final Property<ReturnKeyType> mReturnKey;
    final Property<Bool> mReturnKeyAdvances;
    final Property<Bool> mReturnKeyUnfocuses;
    final Property<ContentType> mContentType;

    public TextFieldProperties(ViewObjectDefinition definition, ViewContextContainer viewContextContainer,
                               IObjectProperties parentProperties) {
        super(definition, viewContextContainer, parentProperties);

        Property<Text> initialTextProperty = Property.fromJson(viewContextContainer, Text.CREATOR,
                definition.properties, "initial_text");
        Text initialText = initialTextProperty.getValue();
        // A missing initial_text becomes an empty Text, so mText never starts as null and the
        // clear-button applier can call getText on it directly.
        if (initialText == null) {
            initialText = new Text("");
        }

        // The value is read from initialTextProperty once here and is not linked to it afterwards.
        mText = new SettableDynamicProperty<>("Text", Text.CREATOR, initialText);
        mPlaceholder = Property.fromJson(
                viewContextContainer, Text.CREATOR, definition.properties, "placeholder");

        mProtected = Property.fromJson(
                viewContextContainer, Bool.CREATOR, definition.properties, "protected");

        mReturnKey = Property.fromJson(
                viewContextContainer, ReturnKeyType.CREATOR, definition.properties, "return_key");
        mReturnKeyAdvances = Property.fromJson(
                viewContextContainer, Bool.CREATOR, definition.properties,
                "return_key_advances");
        mReturnKeyUnfocuses = Property.fromJson(
                viewContextContainer, Bool.CREATOR, definition.properties,
                "return_key_unfocuses");
        mContentType = Property.fromJson(
                viewContextContainer, ContentType.CREATOR, definition.properties, "content_type");

        // Every field starts unfocused. The view's focus listener and focus applier move the value
        // from here on.
        mIsFocused = new SettableDynamicProperty<>("IsFocused", Bool.CREATOR, new Bool(false));

        register(mText, mIsFocused);
    }

    /**
     * Set the text value of this text field to {@code value}.
     */
    public final void setText(String value) {
        // The TextField's text applier compares against the edit text's current content, so
        // setting text equal to what is shown leaves the widget untouched.
        mText.setValue(new Text(value));
    }

    @Override
    public TextField initBaseView(Parent parent) {
        // Passes this object so the view can read the package-private fields directly.
        return new TextField(parent, this);
    }
}
