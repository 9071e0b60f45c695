/*
 * Reads an image view's four settings (image, crop-to-fill, colour overlay and grayscale) from the
 * definition's JSON properties and registers them. When a view is built, it attaches appliers that
 * push the current values onto a new ImageV. Crop-to-fill uses a single-value applier that is
 * handed its value. The image and the paired overlay settings use appliers that read their values
 * themselves through the supplied updatables.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class ImageVProperties extends BaseViewV2Properties
{

    /**
     * Public, unlike the other three properties, so code outside this class can reach the image
     * property.
     */
    public final Property mImage;
    private final Property mCropToFill;
    private final Property mColorOverlay;
    private final Property mGrayscale;

    public ImageVProperties(ViewObjectDefinition definition, ViewContextContainer contextContainer, IObjectProperties parentProperties)
    {
        super(definition, contextContainer, parentProperties);
        mImage = Property.fromJson(contextContainer, ImageDataType.CREATOR, definition.properties, "image");
        mCropToFill = Property.fromJson(contextContainer, Bool.CREATOR, definition.properties, "crop_to_fill");
        mColorOverlay = Property.fromJson(contextContainer, Colour.CREATOR, definition.properties, "color_overlay");
        mGrayscale = Property.fromJson(contextContainer, Bool.CREATOR, definition.properties, "grayscale");
        register(mImage, mCropToFill, mColorOverlay, mGrayscale);
    }

    @Override
    public ImageV initBaseView(Parent parent)
    {

        ImageV imageV = new ImageV(parent, this);
        // A missing crop value counts as false, so the image is not cropped.
        imageV.apply(mCropToFill, new SingleApplier<Bool>()
        {
            @Override
            public void apply(Bool crop)
            {
                imageV.setCropToFill(crop != null && crop.getValue());
            }
        });
        imageV.apply(new AbstractApplier()
        {

            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables)
            {
                ImageDataType image = (ImageDataType) mImage.getOptionalValue(updatables);
                // Clearing comes before binding so that, when the image becomes absent, the view
                // is left empty instead of keeping the earlier image.
                imageV.clearImage();
                if (image != null)
                {
                    imageV.bindImage(image, updatables);
                }
            }
        });
        // Overlay colour and grayscale are read together and passed in one call, so neither is
        // applied without the other. An absent colour is passed as null and an absent grayscale
        // flag as false.
        imageV.apply(((applierContainer, updatables) ->
        {
           Colour colour = (Colour) mColorOverlay.getOptionalValue(updatables);
           Bool grayscale = (Bool) mGrayscale.getOptionalValue(updatables);
           imageV.applyColourOverlays(colour == null ? null : colour.getArgb(), grayscale == null ? false : grayscale.getValue());
        }));
        return imageV;
    }
}
