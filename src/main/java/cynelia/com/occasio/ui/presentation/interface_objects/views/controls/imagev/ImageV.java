package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.OccasioCustomImageView;

/**
 * The image control's view. ImageVProperties binds the image, crop mode and colour overlays to it.
 */
public class ImageV extends OccasioCustomImageView {

    ImageV(Parent parent, ImageVProperties properties) {
        super(parent, properties);
    }
}
