/*
 * Reads display_mode, title, subtitle and image from a cell's JSON definition, on top of the
 * inherited cell flags. It registers all four properties and creates a StandardRecyclerViewCell
 * from them in initView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.DisplayMode;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class StandardRecyclerViewCellProperties extends RecyclerListCellProperties<StandardRecyclerViewCell> {
    /**
     * Package-private so the cell in this package can bind it directly.
     */
    final Property mTitle;
    private final Property mDisplayMode;
    final Property mSubtitle;
    final Property mIcon;

    protected StandardRecyclerViewCellProperties(ViewObjectDefinition definition,
                                                 ViewContextContainer viewContextContainer,
                                                 IObjectProperties parent) {
        super(definition, viewContextContainer, parent);
        mDisplayMode = Property.fromJson(viewContextContainer,
                DisplayMode.CREATOR, definition.properties, "display_mode");
        mTitle = Property.fromJson(viewContextContainer,
                Text.CREATOR, definition.properties, "title");
        mSubtitle = Property.fromJson(viewContextContainer,
                Text.CREATOR, definition.properties, "subtitle");
        mIcon = Property.fromJson(viewContextContainer,
                ImageDataType.CREATOR, definition.properties, "image");

        // Registered after the superclass has registered its own three properties.
        register(this.mDisplayMode, this.mTitle, this.mSubtitle, this.mIcon);
    }

    /**
     * Builds the cell from these properties.
     */
    @Override
    public StandardRecyclerViewCell initView(Parent parent) {
        return new StandardRecyclerViewCell(parent, this);
    }
}
