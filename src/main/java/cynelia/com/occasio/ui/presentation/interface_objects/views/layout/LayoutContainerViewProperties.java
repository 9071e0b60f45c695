/*
 * Base for views that place a single child, taken from the definition's first child, inside a
 * FrameLayout subclass. The subclass supplies the container through initLayoutContainerView.
 * initView then builds the child with that container as its parent and attaches the child's
 * Android view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout;

import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.view_context.ViewContextContainer;

public abstract class LayoutContainerViewProperties<O extends FrameLayout> extends ViewProperties {

	protected final IOccasioCompatibleProperties objectProperties;

	public LayoutContainerViewProperties(ViewObjectDefinition viewObjectDefinition, ViewContextContainer viewContext, IObjectProperties parent) {
		super(viewObjectDefinition, viewContext, parent);
		// May be null, in which case initView returns the container with no child.
		objectProperties = viewObjectDefinition.getFirstChildProperties(null, viewContext, this);
	}

	@Override
	public O initView(Parent parent) {
		O view = initLayoutContainerView(parent);

		if(objectProperties != null) {
			// The child is initialised with the container as its parent before its Android view is
			// added to that same container.
			IOccasioCompatible child = objectProperties.init(view);
			View asAndroid = child.getAsAndroidView();
			// A child without an Android view is left out rather than added.
			if (asAndroid != null) {
				view.addView(asAndroid);
			}
		}


		return view;
	}

	/**
	 * Must not return null whenever a child is defined, because initView calls addView on the
	 * result.
	 */
	public abstract O initLayoutContainerView(Parent parent);
}
