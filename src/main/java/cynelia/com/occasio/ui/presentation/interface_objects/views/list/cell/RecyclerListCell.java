/*
 * Builds the shared row view for a recycler list: a 60dp-high white cell that inflates a
 * subclass-supplied layout into itself and wires property appliers to it. The appliers attach a
 * "select" click listener when the properties allow it, show the checkmark for the Checkmark
 * accessory mode, and show the drag handle from the owning list's editing state and the cell's
 * allow_reorder flag. The owning list is reached by casting the parent to a RecycleListGroup and
 * taking its helper's parent. Subclasses call this constructor first and then look up their own
 * views in the inflated layout.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cynelia.com.occasio.ColorIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RelativeLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;

public abstract class RecyclerListCell extends RelativeLayout implements IOccasioCompatible {
    public static final String TAG = "RecyclerListCell";
    private final RecyclerListCellProperties<?> properties;
    private final ImageView handleView;

    /**
     * The layout must contain views with the checkmark and handle ids, since both are looked up
     * without a null check.
     */
    public RecyclerListCell(@NonNull Parent parent, RecyclerListCellProperties<?> properties, int layoutId) {
        super(parent, properties);
        this.properties = properties;
        // Full width and a fixed 60dp height. For example, at density 2.0 that is 120 pixels.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(60)));
        this.setBackgroundResource(ColorIds.white);

        // Passing true attaches the inflated children to this cell, so findViewById below and in
        // subclasses searches the inflated layout.
        LayoutInflater.from(parent.getContext()).inflate(layoutId, this, true);
        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                // Attaching a listener makes the view clickable. Clearing the listener does not
                // undo that, so clickable is also turned off explicitly.
                if (properties.clickable(RecyclerListCell.this, updatables)) {
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            properties.onClick(RecyclerListCell.this);
                        }
                    });
                } else {
                    setOnClickListener(null);
                    setClickable(false);
                }
            }
        });
        apply(properties.mAccessoryMode, new SingleApplier<AccessoryMode>() {
            @Override
            public void apply(AccessoryMode accessoryMode) {
                // Only Checkmark shows the checkmark. Every other mode, and a null mode, hides it
                // with GONE, so it takes no space.
                if (accessoryMode == AccessoryMode.Checkmark) {
                    findViewById(ResourceIds.checkmark).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ResourceIds.checkmark).setVisibility(View.GONE);
                }
            }
        });

        this.handleView = findViewById(ResourceIds.handle);
        // Throws ClassCastException unless the parent is a RecycleListGroup whose helper's parent
        // is a RecycleListView.
        RecycleListView listView = (RecycleListView) ((RecycleListGroup) parent).getParentHelper().getParent();
        apply(listView.getProperties().isEditing(), new SingleApplier<Bool>() {
            @Override
            public void apply(Bool aBoolean) {
                if (aBoolean == null || !aBoolean.getValue()) {
                    handleView.setVisibility(View.GONE);
                } else {
                    handleView.setVisibility(View.VISIBLE);
                }
            }
        });

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                RecycleListView listView = (RecycleListView) ((RecycleListGroup) parent).getParentHelper().getParent();
                // Both flags must be true for the handle to show, and a null value counts as
                // false. For example, editing is true and allow_reorder is unset, so the handle is
                // GONE.
                Bool isEditing = (Bool) listView.getProperties().isEditing().getOptionalValue(updatables);
                if (isEditing == null || !isEditing.getValue()) {
                    handleView.setVisibility(View.GONE);
                } else {
                    Bool allowReorder = (Bool) properties.mAllowReorder.getOptionalValue(updatables);
                    if (allowReorder == null || !allowReorder.getValue()) {
                        handleView.setVisibility(View.GONE);
                    } else {
                        handleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sets a touch listener on the reorder handle only, not on the whole cell.
     */
    public void configureHandleView(OnTouchListener onTouchListener) {
        this.handleView.setOnTouchListener(onTouchListener);
    }

    @Override
    public RecyclerListCellProperties<?> getProperties() {
        return properties;
    }
}
