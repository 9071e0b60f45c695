/*
 * Reads a list definition into the settings that RecycleListView uses. These are a header text
 * colour and an editing flag as properties, the first "header" and "footer" child definitions, and
 * the children from getChildren(null) wrapped in a recycling collection of group properties. The
 * groups and the header and footer definitions are package-private fields, read directly by the
 * view's constructor. initBaseView is the only path to that package-private constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import android.graphics.Color;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class RecycleListViewProperties extends BaseViewProperties {

    final RecyclingReplicatableCollection<RecycleListGroupProperties> mGroups;
    private final Property mHeaderColorProperty;
    private final Property mIsEditing;
    final IOccasioCompatibleProperties mHeaderDefinition;
    final IOccasioCompatibleProperties mFooterDefinition;

    public RecycleListViewProperties(ViewObjectDefinition definition, ViewContextContainer viewContextContainer, IObjectProperties parent) {
        super(definition, viewContextContainer, parent);
        mHeaderColorProperty = Property.fromJson(viewContextContainer, Colour.CREATOR, definition.properties, "header_text_color");
        mIsEditing = Property.fromJson(viewContextContainer, Bool.CREATOR, definition.properties, "editing");
        // Each is null when the definition has no such child, which the view treats as no header
        // or footer row.
        mHeaderDefinition = definition.getFirstChildProperties("header", viewContextContainer, this);
        mFooterDefinition = definition.getFirstChildProperties("footer", viewContextContainer, this);
        mGroups = new RecyclingReplicatableCollection<>(viewContextContainer, new ReplicatableCollectionProperties<>(definition.getChildren(null)), this);
        // Only the colour and editing properties are passed to register. The child definitions and
        // the group collection are not.
        register(mHeaderColorProperty, mIsEditing);
    }

    public int getHeaderColour(IUpdatables updatables) {
        // If "header_text_color" has no value, opaque black is returned. Otherwise the Colour's
        // ARGB int is used, and the optional value is read twice, once for the check and once for
        // the result.
        return mHeaderColorProperty.getOptionalValue(updatables) == null ? Color.BLACK : ((Colour) mHeaderColorProperty.getOptionalValue(updatables)).getArgb();
    }

    /**
     * Returns the Property itself rather than a boolean, so each caller reads the current value
     * with its own updatables.
     */
    public Property isEditing() {
        return mIsEditing;
    }

    @Override
    public RecycleListView initBaseView(Parent parent) {
        return new RecycleListView(parent, this);
    }
}
