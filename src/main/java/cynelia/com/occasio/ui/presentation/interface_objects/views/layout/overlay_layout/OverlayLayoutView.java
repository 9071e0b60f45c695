/*
 * Shows, inside one frame layout, the container view of each overlay child whose visible property
 * is true, in collection order. An observer is registered on the child collection and on every
 * dependency that each child's visibility reads, and it reruns addChildren. addChildren reconciles
 * the current children against the collection: it reuses existing views by their properties,
 * creates missing ones, moves misplaced ones into place and removes leftovers.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.update_notifications.Observer;

import java.util.HashMap;
import java.util.Map;

public class OverlayLayoutView extends FrameLayout implements IOccasioCompatible {

    public static final String TAG = "OverlayLayoutView";
    private final OverlayLayoutViewProperties properties;

    /**
     * Any change to the collection or to a visibility dependency rebuilds the child list through
     * addChildren.
     */
    private final Observer observer = new Observer() {
        @Override
        protected void update() {
            addChildren();
        }
    };

    OverlayLayoutView(Parent parent, OverlayLayoutViewProperties properties) {
        super(parent, properties);
        this.properties = properties;
        // Registered before the first addChildren call, so collection changes are observed from
        // construction onward.
        this.properties.layoutChildren.getUpdateManager().addObserver(observer);

        addChildren();
    }

    public void addChildren() {
        // Current children keyed by their properties object; every child is cast to
        // OverlayLayoutContainerView.
        Map<Object, View> loadedViews = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            OverlayLayoutContainerView layoutView = (OverlayLayoutContainerView) getChildAt(i);
            loadedViews.put(layoutView.getProperties(), layoutView);
        }
        // Index among the visible children only, which is where the next shown child belongs.
        int shown = 0;
        for (int i = 0; i < this.properties.layoutChildren.getNumberOfItems(); i++) {
            OverlayLayoutContainerViewProperties overlayLayoutContainerViewProperties = (OverlayLayoutContainerViewProperties) this.properties.layoutChildren.viewHolderAtIndex(i).properties();
            DependencySet dependencySet = new DependencySet();
            // The visibility read records what it depended on in dependencySet, which the loop
            // below observes.
            boolean isVisible = Property.isTrue(overlayLayoutContainerViewProperties.getVisible(), dependencySet);

            // Re-evaluate the children whenever anything the visibility depends on changes
            for (Object dependency : dependencySet) {
                ((UpdatingType) dependency).getUpdateManager().addObserver(observer);
            }

            if (isVisible) {
                OverlayLayoutContainerView childView = (OverlayLayoutContainerView) loadedViews.get(overlayLayoutContainerViewProperties);

                if (childView == null) {
                    // No view exists yet for these properties, so one is created with this layout
                    // as its parent.
                    childView = (OverlayLayoutContainerView) overlayLayoutContainerViewProperties.init(this);
                }

                // Dropping the entry marks the view as kept, so the final loop does not remove it.
                loadedViews.remove(overlayLayoutContainerViewProperties);
                ViewParent childViewParent = childView.getParent();
                final int index = shown;
                shown++;
                // Example: visible children A and B sit at 0 and 1, and then A turns hidden. B
                // must go to index 0, but getChildAt(0) is A, so B is removed and re-added at 0. A
                // stays in the map and is removed at the end.
                if (childViewParent != this || getChildAt(index) != childView) {
                    // Remove View from old parent (or its old place here), if it exists
                    if (childViewParent instanceof ViewGroup) {
                        ((ViewGroup) childViewParent).removeView(childView);
                    }
                    addView(childView, index);
                }
            }
        }
        // What remains was either hidden or no longer in the collection.
        for (View view : loadedViews.values()) {
            removeView(view);
        }
    }
}
