/*
 * Builds a list cell whose body is an arbitrary child view. It inflates the custom layout through
 * the base cell, adds right padding for the disclosure accessory, and puts the child's Android
 * view inside the cell_content frame.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;
import cynelia.com.occasio.utils.DensityUtils;

public class CustomRecyclerViewCell extends RecyclerListCell {
    public static final String TAG = "CustomRecyclerViewCell";
    public CustomRecyclerViewCell(@NonNull Parent parent, final CustomRecyclerViewCellProperties properties) {
        super(parent, properties, LayoutIds.recycler_custom_cell_v);
        // Runs in addition to the base checkmark applier. Disclosure sets 10dp of right padding,
        // and any other mode resets the right padding to 0, keeping the other three sides.
        apply(properties.mAccessoryMode, new SingleApplier<AccessoryMode>() {
            @Override
            public void apply(AccessoryMode accessoryMode) {
                if (accessoryMode == AccessoryMode.Disclosure) {
                    int wantedPadding = DensityUtils.dpToPx(10);
                    setPadding(getPaddingLeft(), getPaddingTop(), wantedPadding, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
                }
            }
        });
        // The child view is built against the same parent that was passed to this cell, then added
        // into the cell_content FrameLayout.
        View whView = properties.mContentViewConstructor.init(parent).getAsAndroidView();
        FrameLayout cellContent = (FrameLayout) findViewById(ResourceIds.cell_content);
        cellContent.addView(whView);
    }
}
