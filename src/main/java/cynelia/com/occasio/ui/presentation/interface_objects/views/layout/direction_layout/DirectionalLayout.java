/*
 * Keeps a linear layout's child views in step with a replicatable collection of container-view
 * properties. The constructor subscribes one observer to collection changes and another to
 * scroll-to-top requests, then builds the children. addChildren reuses existing views keyed by
 * their properties and creates any that are missing. It places the visible ones in collection
 * order and removes the rest. It also subscribes the same observer to each visibility dependency,
 * so a visibility change reruns the whole pass. The scroll observer acts on the direct parent,
 * which is a scroll view only in the scrolling arrangement built by DirectionalLayoutProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.update_notifications.Observer;

import java.util.HashMap;
import java.util.Map;

public class DirectionalLayout extends LinearLayout implements IOccasioCompatible {
	
	public static final String TAG = "DirectionalLayout";
	
	private final DirectionalLayoutProperties properties;
	/**
	 * Shared trigger: both collection changes and every child's visibility dependencies lead here.
	 */
	private final Observer observer = new Observer() {
		@Override
		protected void update() {
			refreshChildren(DirectionalLayout.this);
		}
	};

	/**
	 * Only the immediate parent is checked. A layout built for ScrollMode.Never has no scrolling
	 * parent, so it logs an error instead.
	 */
	private final Observer mScrollToTop = new Observer() {
		@Override
		protected void update() {
			ViewParent parent = DirectionalLayout.this.getParent();
			if (parent instanceof HorizontalScrollView || parent instanceof ScrollView)
				((View) parent).scrollTo(0, 0);
			else Logger.logError("`scrollToTop` called on a non-scrolling view.");
		}
	};
	
	public DirectionalLayout(@NonNull Parent parent, DirectionalLayoutProperties properties) {
		super(parent, properties);
		this.properties = properties;
		this.properties.mChildren.getUpdateManager().addObserver(observer);
		this.properties.mScrollToTop.getUpdateManager().addObserver(mScrollToTop);
		// Runs after both subscriptions, so a change arriving during or after the first build
		// still triggers a refresh.
		addChildren();
	}

	static void refreshChildren(DirectionalLayout directionalLayout) {
		directionalLayout.addChildren();
	}

	private void addChildren() {
		Map<DirectionalLayoutContainerViewProperties, DirectionalLayoutContainerView> existingViews = new HashMap<>();
		for (int i=0; i<getChildCount(); i++) {
			// The cast assumes every child is a DirectionalLayoutContainerView; any other child
			// view would throw ClassCastException here.
			DirectionalLayoutContainerView existingChild = (DirectionalLayoutContainerView) getChildAt(i);
			existingViews.put(existingChild.getProperties(), existingChild);
		}
		// getBaselineAlignedChildIndex returns -1 when unset, which clamps to 0. If it is set, for
		// example to 2, visible children are placed starting at position 2.
		int viewOffset = Math.max(getBaselineAlignedChildIndex(), 0);
		// Index among the visible children only, which is where the next shown child belongs.
		int shown = 0;
		for (int i=0; i<properties.mChildren.getNumberOfItems(); i++) {
		    DirectionalLayoutContainerViewProperties childProperties = (DirectionalLayoutContainerViewProperties) properties.mChildren.viewHolderAtIndex(i).properties();
			DependencySet dependencySet = new DependencySet();
			// The dependency set records what the visibility value was read from, so those sources
			// can be observed below.
			boolean visible = Property.isTrue(childProperties.getVisible(), dependencySet);
			for (UpdatingType type : dependencySet) {
				type.getUpdateManager().addObserver(observer);
			}
			if (visible) {
				DirectionalLayoutContainerView child = existingViews.get(childProperties);
				if (child == null) {
					child = (DirectionalLayoutContainerView) childProperties.init(this);
				}
				// Removing the entry marks the view as kept. Whatever is still in the map after
				// the loop is removed from the layout.
				existingViews.remove(childProperties);
				// If init produced no view, the child is skipped without using a slot.
				if (child == null) continue;
				ViewParent currentParent = child.getParent();
				final int index = viewOffset + shown;
				shown++;
				// A view already in the right slot is left alone, which avoids a needless detach
				// and re-add.
				if (currentParent == this && getChildAt(index) == child) continue;
				// A view with another parent (or at another place here) must be detached before
				// addView, which refuses a view that already has a parent.
				if (currentParent instanceof ViewGroup) {
					((ViewGroup) currentParent).removeView(child);
				}
				// Example: with an offset of 0, the third visible child goes to index 2.
				addView(child, index);
			}
		}
		// Views whose properties are no longer visible or present get removed
		for (DirectionalLayoutContainerView view : existingViews.values()) {
			// This also covers children that still exist but are now invisible.
			removeView(view);
		}
	}

}
