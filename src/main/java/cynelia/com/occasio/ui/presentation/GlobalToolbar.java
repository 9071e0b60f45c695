/*
 * Shows an interface fragment's navigation bar: an image or text title, a back or close button,
 * and a menu built from interface controls. The constructor inflates the contents and finds the
 * child views once. configureToolbar then restyles those views from the fragment's public settings
 * each time it is called, or hides the whole toolbar when the settings say the bar is not visible.
 * bindInterfaceControls stores a control list and rebuilds the menu through initMenu. The up
 * button's click goes to the fragment's modal fragment when there is one, and otherwise to the
 * activity's back handling.
 */
package cynelia.com.occasio.ui.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ColorIds;
import cynelia.com.occasio.DrawableIds;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.CustomImageView;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;

import app.screen.InterfaceSettings;

import java.util.List;

public class GlobalToolbar extends Toolbar{

    private static final String TAG = "GlobalToolbar";
    private final CustomImageView mTitleImv;
    private final TextView mTitleTv;
    private final ImageView mUpButtonImv;

    private List<InterfaceControl> mControls;

    private final ApplierContainer applierContainer = new ApplierContainer();

    public GlobalToolbar(final Context context){
        this(context, null);
    }

    public GlobalToolbar(final Context context, final AttributeSet attrs){
        this(context, attrs, 0);
    }

    public GlobalToolbar(final Context context, final AttributeSet attrs, final int defStyle){

        super(context, attrs, defStyle);

        // Inflates the layout with this toolbar as its root, so the findViewById calls below
        // search its children; those lookups must come after this call.
        inflate(getContext(), LayoutIds.toolbar_contents, this);

        // The image title is built in code rather than found in the layout, and is appended after
        // the inflated children; dpToPx turns the 16 dp left margin into pixels for the screen
        // density.
        mTitleImv	= new CustomImageView(context);

        final LinearLayout.LayoutParams params	= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.leftMargin	= DensityUtils.dpToPx(16.0F);

        addView(mTitleImv, params);

        mUpButtonImv	= (ImageView)findViewById(ResourceIds.imv_up);

        mUpButtonImv.setContentDescription(context.getString(StringResourceIds.native_objects_interfaceButton_back));

        mTitleTv	= (TextView)findViewById(ResourceIds.tv_toolbar);
    }

    public void bindInterfaceControls(final List<InterfaceControl> pControls){

        // Replaces any earlier list and rebuilds the menu at once, so the menu always reflects the
        // latest list passed in.
        mControls = pControls;

        initMenu();
    }

    public void configureToolbar(final InterfaceFragment fragment, final IUpdatables updatables){

        // The visibility, title and image decisions below all read this settings object with the
        // same updatables.
        final InterfaceSettings settings	= fragment.getPublicState();

        if(settings.isNavigationBarVisible(updatables)){

            setVisibility(VISIBLE);

            setBackgroundColor(getResources().getColor(ColorIds.navigation_bar_color));

            final String title	= settings.getTitle(updatables);

            // The two branches hide each other's view, so after this block exactly one of the
            // image title and the text title is visible.
            if(settings.hasImage(updatables)){

                mTitleImv.setVisibility(VISIBLE);

                mTitleImv.bindImage(settings.getImage(updatables), updatables);

                mTitleTv.setVisibility(GONE);
            }
            else {
                mTitleImv.setVisibility(GONE);

                mTitleTv.setVisibility(VISIBLE);

                mTitleTv.setText(title);

                mTitleTv.setTypeface(BaseOccasioApplication.getGlobalProperties().getNavigationBarTitleFont());

                mTitleTv.setTextColor(getResources().getColor(ColorIds.navigation_bar_title_color));
            }

            // Only the drawable differs between the close and back cases; the click handling set
            // below is the same for both.
            if(fragment.shouldShowCloseIcon()){

                mUpButtonImv.setImageDrawable(getResources().getDrawable(DrawableIds.ic_close));
            }
            else{

                mUpButtonImv.setImageDrawable(getResources().getDrawable(DrawableIds.ic_control_bar_accessory_arrow_back_std));
            }

            // Up button visibility follows fragment.canDisplay. It is applied through the applier
            // container rather than set once here.
            // Cleared first, so a repeated configure does not pile up appliers.
            applierContainer.clear();
            applierContainer.addApplier((ApplierContainer container, IUpdatables upButtonUpdatables) -> GlobalToolbar.this.mUpButtonImv.setVisibility(fragment.canDisplay(upButtonUpdatables) ? View.VISIBLE : View.GONE));

            mUpButtonImv.setColorFilter(getResources().getColor(ColorIds.navigation_bar_accessory_color));

            // The listener is replaced on every visible configure, so it always acts on the
            // fragment passed in last.
            mUpButtonImv.setOnClickListener((View pView)->{
                if(fragment.getModalFragment() != null){
                    fragment.getModalFragment().tryConsumeBack();
                } else {
                    fragment.getMainActivity().onBackPressed();
                }
            });
        }
        else{

            // Hiding leaves the title, icon, listener and applier from the last visible configure
            // unchanged.
            setVisibility(GONE);
        }
    }

    public void initMenu(){

        // Clearing first keeps repeated calls from adding duplicate items; a null list leaves the
        // menu empty and null entries are skipped.
        getMenu().clear();

        if(mControls != null){

            for(final InterfaceControl control : mControls){

                if(control != null){

                    control.addMenuItem(getMenu(),this);
                }
            }
        }
    }
}
