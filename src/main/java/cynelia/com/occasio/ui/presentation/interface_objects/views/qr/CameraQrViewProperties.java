/*
 * Camera QR settings with nothing beyond the base view properties. They exist so that initBaseView
 * can create the scanner view through its package-private constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class CameraQrViewProperties extends BaseViewProperties {
    public CameraQrViewProperties(ViewObjectDefinition definition, ViewContextContainer container, IObjectProperties parent) {
        super(definition, container, parent);
    }

    /**
     * Passes this object as the scanner's properties. CameraQrView later calls performAction on
     * the result of getProperties().
     */
    @Override
    public CameraQrView initBaseView(Parent parent) {
        return new CameraQrView(parent, this);
    }
}
