/*
 * Gives a DateField its date and its placeholder. The date lives in a settable property that
 * scripts address as "Date". It is seeded from initial_date and afterwards changed only through
 * setValue, which DateField calls when the user picks a date, chooses today or clears the field.
 * DateField fires "change" only when setValue reports a change.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseFieldProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

/** Properties for a {@link DateField}. */
public class DateFieldProperties extends BaseFieldProperties {

    /**
     * The chosen date, or null while none is chosen. Scripts read and set it as "Date".
     */
    final SettableDynamicProperty<DateType> mDate;

    /**
     * Read from "placeholder" and applied to the box as its hint by DateField's constructor.
     */
    final Property<Text> mPlaceholder;

    public DateFieldProperties(ViewObjectDefinition definition, ViewContextContainer viewContextContainer,
                               IObjectProperties parentProperties) {
        super(definition, viewContextContainer, parentProperties);

        // initial_date is read only once, here, to seed the date.
        Property<DateType> initialDate = Property.fromJson(viewContextContainer, DateType.CREATOR,
                definition.properties, "initial_date");
        // A null seed leaves the field empty, so DateField shows the placeholder hint and hides
        // the clear button.
        mDate = new SettableDynamicProperty<>("Date", DateType.CREATOR, initialDate.getValue());
        mPlaceholder = Property.fromJson(
                viewContextContainer, Text.CREATOR, definition.properties, "placeholder");

        // Only the date is passed to register; the placeholder is handed to no register call here.
        register(mDate);
    }

    @Override
    public DateField initBaseView(Parent parent) {
        // DateField's constructor is package-private, so its views are built here.
        return new DateField(parent, this);
    }
}
