/*
 * Builds a list cell with a title, a subtitle and an icon on top of the base cell layout. Each
 * field is bound to one property through an applier. The text appliers write an empty string when
 * there is no text. The icon applier keeps the last image request so it can cancel it before
 * loading a new icon or clearing the image.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import android.widget.ImageView;
import android.widget.TextView;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class StandardRecyclerViewCell extends RecyclerListCell {
    public static final String TAG = "StandardRecyclerView";

    StandardRecyclerViewCell(Parent parent, final StandardRecyclerViewCellProperties properties) {
        super(parent, properties, LayoutIds.recycler_standard_cell_v);
        final TextView titleTv = (TextView) findViewById(ResourceIds.cell_title_tv);
        apply(properties.mTitle, new SingleApplier<Text>() {
            @Override
            public void apply(Text text) {
                // A null text gives "" rather than leaving the previous row's title in place.
                if (text != null) {
                    titleTv.setText(text.getText());
                } else {
                    titleTv.setText("");
                }
            }
        });
        final TextView subtitleTv = (TextView) findViewById(ResourceIds.cell_subtitle_tv);
        apply(properties.mSubtitle, new SingleApplier<Text>() {
            @Override
            public void apply(Text text) {
                if (text != null) {
                    subtitleTv.setText(text.getText());
                } else {
                    subtitleTv.setText("");
                }
            }
        });
        final ImageView imv = (ImageView) findViewById(ResourceIds.cell_icon_imv);
        apply(new AbstractApplier() {
            // Lives inside this applier instance, so it persists across re-applications of this
            // cell.
            private Request currentRequest;
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {
                ImageDataType icon = (ImageDataType) properties.mIcon.getOptionalValue(updatables);
                // removes old one
                if (currentRequest != null) {
                    currentRequest.cancel();
                }
                if (icon != null) {
                    // The first argument to loadInto is null, and the loader writes into the icon
                    // view.
                    currentRequest = icon.getImageLoader(updatables).loadInto(null, imv);
                } else {
                    imv.setImageBitmap(null);
                }
            }
        });
    }
}
