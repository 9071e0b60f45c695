/*
 * Parses a barcode's four settings from a view definition's JSON properties and builds the Barcode
 * view from them. Each Property is read by its key with the creator for its type, and all four are
 * then passed to register. Barcode reads these package-private fields directly: it draws a missing
 * format as QR and a missing colour as black.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * Contains the properties that can be applied to the {@link Barcode}.
 */
public class BarcodeProperties extends BaseViewV2Properties {

    /**
     * Barcode combines this with its resumed state through Property.isNotFalse to decide whether
     * to force full window brightness.
     */
    final Property maxBrightness;

    final Property format;

    final Property data;

    final Property color;

    public BarcodeProperties( final ViewObjectDefinition objectDefinition,
                              final ViewContextContainer container,
                              final IObjectProperties parentObjectProperties
    ) {
        super( objectDefinition, container, parentObjectProperties );

        maxBrightness = Property.fromJson(
            container, Bool.CREATOR, objectDefinition.properties, "max_brightness" );
        format = Property.fromJson(container, BarcodeFormat.CREATOR, objectDefinition.properties, "format");
        data = Property.fromJson(container, Text.CREATOR, objectDefinition.properties, "data");
        color = Property.fromJson(container, Colour.CREATOR, objectDefinition.properties, "color");

        register( maxBrightness, format, data, color);
    }

  @Override
  public Barcode initBaseView(final Parent parentFragment) {
    // The Barcode constructor is package-private, so views of this type are created through this
    // method.
    return new Barcode(parentFragment, this);
  }
}
