/*
 * Reads the accessory mode, allow_delete and allow_reorder from a cell's JSON definition and
 * registers them with the base view properties. It offers yes/no checks for deletion and
 * reordering, and ties the cell's clickability and click to the same "select" action. The type
 * parameter names the cell class that a subclass's initView returns.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell;

import cynelia.com.occasio.actions.EventType;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.ViewContextContainer;

public abstract class RecyclerListCellProperties<O extends RecyclerListCell> extends ViewProperties {
    public final Property mAccessoryMode;
    public final Property mAllowDelete;
    public final Property mAllowReorder;

    protected RecyclerListCellProperties(ViewObjectDefinition definition,
                                         ViewContextContainer viewContextContainer,
                                         IObjectProperties parent) {
        super(definition, viewContextContainer, parent);
        mAccessoryMode = Property.fromJson(viewContextContainer,
                AccessoryMode.CREATOR, definition.properties, "accessory_mode");
        mAllowDelete = Property.fromJson(viewContextContainer,
                Bool.CREATOR, definition.properties, "allow_delete");
        mAllowReorder = Property.fromJson(viewContextContainer,
                Bool.CREATOR, definition.properties, "allow_reorder");

        register(mAccessoryMode, mAllowDelete, mAllowReorder);
    }

    /**
     * An unset value counts as not allowed, so the result is false unless allow_delete is present
     * and true.
     */
    public boolean canBeDeleted() {
        Bool allowDelete = (Bool) mAllowDelete.getValue();
        return allowDelete != null && allowDelete.getValue();
    }

    /**
     * Reads the current value without an updatables argument. The cell's handle applier reads the
     * same flag through getOptionalValue instead.
     */
    public boolean canBeReordered() {
        Bool allowReorder = (Bool) mAllowReorder.getValue();
        return allowReorder != null && allowReorder.getValue();
    }

    /**
     * The cell is clickable only if a "select" event can be performed through the parent's
     * storyboard interface.
     */
    protected boolean clickable(Parent parent, IUpdatables update) {
        return canPerformAction(parent.getStoryboardInterface(), new EventType.NamedEventType("select"), update);
    }

    /**
     * Uses the same "select" name that clickable checks, so a click runs exactly the action that
     * enabled it.
     */
    protected final void onClick(IObject parent) {
        performAction(parent, "select");
    }
}
