/*
 * Contract for UI objects that expose an Android View and accept configuration through appliers.
 * ViewProperties uses apply to attach its styling logic, getAsAndroidView to change background,
 * visibility and accessibility, and setOccasioCompat to hand over the mask, shadow and stroke it
 * builds; parents call the two draw hooks with the child's bounds.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecInterceptor;

public interface IOccasioCompatible extends IObject {
	void apply(final AbstractApplier applier);
	<T> void apply(final AnyProperty property, final SingleApplier<T> applier);
	View getAsAndroidView();
	void preDrawFromParent(final Canvas canvas, final int left, final int top, final int right, final int bottom);
	void postDrawFromParent(final Canvas canvas, final int left, final int top, final int right, final int bottom);
	void setOccasioCompat(final IOccasioCompat occasioCompat);
	void setMeasureSpecInterceptor(final MeasureSpecInterceptor interceptor);
}
