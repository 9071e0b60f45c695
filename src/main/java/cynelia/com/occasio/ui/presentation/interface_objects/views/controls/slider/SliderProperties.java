/*
 * Reads a slider's configuration from the view definition's properties (initial, minimum and
 * maximum values, increment size and colour), holds the current value as a settable property, and
 * builds the Slider that uses them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class SliderProperties extends BaseViewV2Properties {

    /**
     * The current number: it starts at initial_value, and the Slider writes its snapped reading
     * here.
     */
    final SettableDynamicProperty<Number> value;
    final Property<Number> minimumValue;
    final Property<Number> maximumValue;
    /**
     * Zero or less turns off snapping to steps in the Slider.
     */
    final Property<Number> incrementSize;
    final Property<Colour> sliderColor;

    public SliderProperties(ViewObjectDefinition definition, ViewContextContainer parentInterface, IObjectProperties provider) {
        super(definition, parentInterface, provider);

        Property<Number> defaultValue = Property.fromJson(parentInterface, Number.CREATOR, definition.properties, "initial_value");
        minimumValue = Property.fromJson(parentInterface, Number.CREATOR, definition.properties, "minimum_value");
        maximumValue = Property.fromJson(parentInterface, Number.CREATOR, definition.properties, "maximum_value");
        incrementSize = Property.fromJson(parentInterface, Number.CREATOR, definition.properties, "increment_size");

        sliderColor = Property.fromJson(parentInterface, Colour.CREATOR, definition.properties, "color");

        // The initial value is read once here, so the value property starts with whatever
        // initial_value held when these properties were built.
        value = new SettableDynamicProperty<>("Value", Number.CREATOR, defaultValue.getValue());

        register(value);
    }

    @Override
    public Slider initBaseView(Parent parent) {
        return new Slider(parent, this);
    }
}
