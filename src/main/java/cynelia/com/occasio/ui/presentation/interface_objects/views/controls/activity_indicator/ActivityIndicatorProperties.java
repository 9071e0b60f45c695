/*
 * Reads an activity indicator's size and colour from a view definition's JSON properties and
 * builds the matching ActivityIndicator. The base class is constructed first, then each Property
 * is parsed by its key with the creator for its type. The package-private fields are read directly
 * by the ActivityIndicator constructor, which initBaseView calls with this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class ActivityIndicatorProperties extends BaseViewV2Properties {

    private static final String PROPERTY_NAME_SIZE = "size";
    private static final String PROPERTY_NAME_COLOR = "color";

    final Property mIndicatorSize;
    final Property mColour;

    public ActivityIndicatorProperties(ViewObjectDefinition viewObjectDefinition,
                                       ViewContextContainer viewContextContainer,
                                       IObjectProperties parentObjectProperties) {
        super(viewObjectDefinition, viewContextContainer, parentObjectProperties);
        // The creators chosen here, IndicatorSize.CREATOR and Colour.CREATOR, match the casts that
        // the appliers in ActivityIndicator make on their input.
        this.mIndicatorSize = Property.fromJson(viewContextContainer, IndicatorSize.CREATOR, viewObjectDefinition.properties, PROPERTY_NAME_SIZE);
        this.mColour = Property.fromJson(viewContextContainer, Colour.CREATOR, viewObjectDefinition.properties, PROPERTY_NAME_COLOR);
    }

    @Override
    public ActivityIndicator initBaseView(Parent parent) {
        return new ActivityIndicator(parent, this);
    }
}
