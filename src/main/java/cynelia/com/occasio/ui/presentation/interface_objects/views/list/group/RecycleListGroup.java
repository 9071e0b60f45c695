package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.Observer;

/**
 * One row of a table: its cells stacked vertically at full width. The cells are built again
 * whenever the group's cell collection reports a change. The cells find the table through this
 * group's parent.
 */
public class RecycleListGroup extends LinearLayout implements IOccasioCompatible {

    private final RecycleListGroupProperties properties;

    private final Observer cellsObserver = new Observer() {
        @Override
        protected void update() {
            addCells();
        }
    };

    public RecycleListGroup(@NonNull Parent parent, RecycleListGroupProperties properties) {
        super(parent, properties);
        this.properties = properties;
        setOrientation(VERTICAL);
        // A row of the table's list: full width, as tall as its cells.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        properties.mCells.getUpdateManager().addObserver(cellsObserver);
        addCells();
    }

    private void addCells() {
        removeAllViews();
        for (int i = 0; i < properties.mCells.getNumberOfItems(); i++) {
            final ReplicatableObject.ViewHolder holder = properties.mCells.createViewHolderForType(properties.mCells.getItemViewType(i), i);
            final IOccasioCompatible cell = ((IOccasioCompatibleProperties) holder.properties()).init(this);
            addView(cell.getAsAndroidView());
        }
    }

    @Override
    public RecycleListGroupProperties getProperties() {
        return properties;
    }
}
