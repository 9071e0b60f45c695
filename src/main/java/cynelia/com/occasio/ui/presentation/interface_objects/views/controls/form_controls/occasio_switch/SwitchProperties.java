/*
 * Builds a switch's properties from its definition's JSON and hands them to a new Switch.
 * "initially_on" seeds a settable "On" property and "color" gives the tint, and all three
 * properties are registered together. The view reads the package-private fields directly.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class SwitchProperties extends BaseViewProperties {
    /**
     * Written both by the Switch's checked listener and read by its applier.
     */
    final SettableDynamicProperty<Bool> mOn;

    final Property<Colour> mColour;

    public SwitchProperties(ViewObjectDefinition definition, ViewContextContainer viewContextContainer,
                            IObjectProperties parentProperties) {
        super(definition, viewContextContainer, parentProperties);

        Property<Bool> initialOn = Property.fromJson(viewContextContainer, Bool.CREATOR,
                definition.properties, "initially_on");
        // mOn starts from whatever initialOn holds at construction time and from then on changes
        // through setValue.
        mOn = new SettableDynamicProperty<>("On", Bool.CREATOR, initialOn.getValue());

        mColour = Property.fromJson(viewContextContainer, Colour.CREATOR, definition.properties, "color");

        register(initialOn, mOn, mColour);
    }

    @Override
    public Switch initBaseView(Parent parent) {
        // Passes this object so the view can reach mOn and mColour.
        return new Switch(parent, this);
    }
}
