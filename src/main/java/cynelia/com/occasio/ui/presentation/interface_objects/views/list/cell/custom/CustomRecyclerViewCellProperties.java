/*
 * Holds the properties for a custom list cell: the inherited cell flags plus the properties of the
 * definition's first child. The child is the cell's content, and initView turns these properties
 * into a CustomRecyclerViewCell.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class CustomRecyclerViewCellProperties extends RecyclerListCellProperties<CustomRecyclerViewCell> {
    /**
     * Built once in the constructor from the first child definition. The cell later calls init on
     * it to make its content view.
     */
    @NonNull
    final IOccasioCompatibleProperties mContentViewConstructor;

    protected CustomRecyclerViewCellProperties(ViewObjectDefinition definition,
                                               ViewContextContainer viewContextContainer,
                                               IObjectProperties parent) {
        super(definition, viewContextContainer, parent);
        // Passes this object as the parent properties, so the child's properties hang under the
        // cell's properties.
        mContentViewConstructor = definition.getFirstChildProperties(null,
                viewContextContainer, this);
    }

    @Override
    public CustomRecyclerViewCell initView(Parent parent) {
        return new CustomRecyclerViewCell(parent, this);
    }
}
