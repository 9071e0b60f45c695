/*
 * Describes a directional layout that is either vertical or horizontal, with optional scrolling.
 * The constructor reads the scroll mode and scrollbar visibility and builds the child collection
 * from the definition's children. It also creates an UpdatingType that has its own UpdateManager
 * and serves purely as a scroll-to-top signal. initBaseView returns a bare DirectionalLayout when
 * the mode is Never or unset. Otherwise it returns a FrameLayout holding a scroll view, which in
 * turn holds the layout. scrollToTop notifies that signal's observers, and DirectionalLayout
 * subscribes to it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.ScrollMode;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class DirectionalLayoutProperties extends BaseViewV2Properties implements Scroll.Scrollable {
	
	private static final String SCROLL = "scroll";
	private static final String SCROLL_BAR_VISIBILITY = "scroll_indicator_visible";
	final ReplicatableCollection<DirectionalLayoutContainerViewProperties> mChildren;
	/**
	 * Uses LinearLayout's values: 1 is VERTICAL and 0 is HORIZONTAL.
	 */
	private final int orientation;
	private final Property scrollMode;
	private final Property scrollBarVisibility;
	final UpdatingType mScrollToTop;

	public DirectionalLayoutProperties(ViewObjectDefinition viewObjectDefinition, ViewContextContainer viewContext, IObjectProperties parent) {
		super(viewObjectDefinition, viewContext, parent);
		// Only the class name "horizontal_layout_view" gives 0. Any other name, including null,
		// gives 1, since equals is called on the literal.
		orientation = !"horizontal_layout_view".equals(viewObjectDefinition.getClassName()) ? 1 : 0;
		scrollMode = Property.fromJson(viewContext, ScrollMode.CREATOR, viewObjectDefinition.properties, SCROLL);
		scrollBarVisibility = Property.fromJson(viewContext, Bool.CREATOR, viewObjectDefinition.properties, SCROLL_BAR_VISIBILITY);
		register(scrollMode, scrollBarVisibility);
		mChildren = new ReplicatableCollection<>(viewContext, new ReplicatableCollectionProperties<>(viewObjectDefinition.getChildren(null)), this);
		// Carries no value of its own; only its UpdateManager is used to pass scroll requests.
		mScrollToTop = new UpdatingType() {
			private final UpdateManager updateManager = new UpdateManager();
			@Override public UpdateManager getUpdateManager() {
				return updateManager;
			}
		};
	}
	
	@Override
	public IOccasioCompatible initBaseView(Parent parent) {
		// The mode is read once here, so the structure chosen stays fixed for the returned view.
		final ScrollMode mode = (ScrollMode) scrollMode.getValue();
		// An unset mode is treated as Never, which means no scroll view.
		switch (mode != null ? mode : ScrollMode.Never) {
			case Never:
            	DirectionalLayout v = new DirectionalLayout(parent, this);
        		v.setOrientation(orientation);
        		return v;
        default:
        	FrameLayout result = new FrameLayout(parent, this);
    		// Built with the FrameLayout as its Parent but attached to the scroll view below. This
    		// makes the scroll view the layout's Android parent, which the scroll-to-top observer
    		// relies on.
    		LinearLayout layout = new DirectionalLayout(result, this);
    		layout.setOrientation(orientation);
    		// Scrollbars stay on when the setting is unset and turn off only when it is explicitly
    		// false.
    		boolean enableScrollbar = scrollBarVisibility.getOptionalValue(ConstantUpdatables.CONSTANT) == null
					|| ((Bool) scrollBarVisibility.getOptionalValue(ConstantUpdatables.CONSTANT)).getValue();
        	if (orientation == LinearLayout.HORIZONTAL) {
            	HorizontalScrollView scrollView = new HorizontalScrollView(result.getContext());
				// Fill-viewport stretches the layout to the viewport's height when its content is
				// shorter.
				scrollView.setFillViewport(true);
				scrollView.setHorizontalScrollBarEnabled(enableScrollbar);
				scrollView.setVerticalScrollBarEnabled(enableScrollbar);
				result.addView(scrollView);
        		// The layout is placed directly inside the scroll view so that the layout's
        		// getParent returns the scroll view.
        		scrollView.addView(layout);
        	} else {
            	ScrollView scrollView = new ScrollView(result.getContext());
				scrollView.setFillViewport(true);
				scrollView.setVerticalScrollBarEnabled(enableScrollbar);
				scrollView.setHorizontalScrollBarEnabled(enableScrollbar);
            	result.addView(scrollView);
            	scrollView.addView(layout);
        	}
        	return result;
		}
	}

	@Override
	public void scrollToTop() {
		// Every DirectionalLayout built from these properties subscribed to this signal in its
		// constructor, so each one scrolls its parent.
		mScrollToTop.getUpdateManager().notifyObservers();
	}
}
