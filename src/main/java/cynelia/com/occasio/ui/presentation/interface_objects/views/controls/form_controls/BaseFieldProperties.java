package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

/**
 * Properties shared by the form fields, whose views are a {@link BaseField}: an edit box with a
 * clear button.
 */
public abstract class BaseFieldProperties extends BaseViewV2Properties {

    public BaseFieldProperties(ViewObjectDefinition definition, ViewContextContainer viewContextContainer,
                               IObjectProperties parentProperties) {
        super(definition, viewContextContainer, parentProperties);
    }

    @Override
    public abstract BaseField initBaseView(Parent parent);
}
