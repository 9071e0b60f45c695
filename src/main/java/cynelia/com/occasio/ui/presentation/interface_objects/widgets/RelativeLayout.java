/*
 * Extends the platform RelativeLayout with the compatible-view contract and forms the layout side
 * of the draw-from-parent chain. Its drawChild gives each child pre and post hooks around the
 * framework's drawing, while its own preDrawFromParent and postDrawFromParent receive the same
 * calls from an enclosing layout. The IOccasioCompat and MeasureSpecInterceptor fields are null
 * until their setters run and are read on each draw and measure. Fragment, activity and storyboard
 * lookups all go through one ParentHelper built from the constructor's Parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecInterceptor;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecResolver;

public class RelativeLayout extends android.widget.RelativeLayout implements IOccasioCompatible {

	/**
	 * Collects every applier passed to either apply overload, for this layout only.
	 */
	private final ApplierContainer applierContainer = new ApplierContainer();

	private final IOccasioCompatibleProperties properties;
	private       IOccasioCompat               iOccasioCompat;
	private       MeasureSpecInterceptor       measureSpecInterceptor;
	private final ParentHelper                 parentHelper;

	/**
	 * The Parent must be non-null, because its context builds the layout before the fields are
	 * set.
	 */
	public RelativeLayout(@NonNull Parent parent, IOccasioCompatibleProperties properties) {
		super(parent.getContext());
		this.properties = properties;
		this.parentHelper = new ParentHelper(parent);
	}

	@Override
	public <T> void apply(AnyProperty property, SingleApplier<T> apply) {
		applierContainer.addSingleApplier(property, apply);
	}

	@Override
	public void apply(AbstractApplier abstractApply) {
		applierContainer.addApplier(abstractApply);
	}

	@Override
	public void setMeasureSpecInterceptor(MeasureSpecInterceptor measureSpecInterceptor) {
		// Stored only. The setter requests no layout, so the layout's next measure pass is the
		// first to use it.
		this.measureSpecInterceptor = measureSpecInterceptor;
	}

	@Override
	public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
		// The field is set before connectCompat links the compat to this view, and every later
		// draw hook reads it.
		this.iOccasioCompat = iOccasioCompat;
		OccasioCompatDispatch.connectCompat(iOccasioCompat, this);
	}

	@Override
	public void preDrawFromParent(Canvas canvas, int left, int top, int right, int bottom) {
		// Receives whatever an enclosing layout passes. In drawChild below, those four values are
		// the child's bounds.
		OccasioCompatDispatch.compatPreDrawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom);
	}

	@Override
	public void postDrawFromParent(Canvas canvas, int left, int top, int right, int bottom) {
		// Closes the pair begun in preDrawFromParent, after the enclosing layout has drawn this
		// layout and all of its children.
		OccasioCompatDispatch.compatPostDrawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom);
	}

	@Override
	public RelativeLayout getAsAndroidView() {
		return this;
	}

	@Override
	public IObjectProperties getProperties() {
		return properties;
	}

	@Override
	public ModalFragment getModalFragment() {
		// Goes through the ParentHelper, as do the four lookups that follow.
		return parentHelper.getModalFragment();
	}

	@Override
	public InterfaceFragment getInterfaceFragment() {
		return parentHelper.getInterfaceFragment();
	}

	@Override
	public MainActivity getMainActivity() {
		return parentHelper.getMainActivity();
	}

	@Override
	public PushFragment getPushFragment() {
		return parentHelper.getPushFragment();
	}

	@Override
	public StoryboardInterface getStoryboardInterface() {
		return parentHelper.getStoryboardInterface();
	}

	@Override
	public void draw(Canvas canvas) {
		// Runs before View.draw, so the hook sees the canvas before the background, onDraw,
		// children and foreground.
		OccasioCompatDispatch.compatPreDraw(iOccasioCompat, this, canvas);
		super.draw(canvas);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// This pair brackets only this layout's own content; the children are drawn later through
		// drawChild, after the post hook.
		OccasioCompatDispatch.compatPreOnDraw(iOccasioCompat, this, canvas);

		super.onDraw(canvas);

		OccasioCompatDispatch.compatPostOnDraw(iOccasioCompat, this, canvas);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Inside this class, the name RelativeLayout.LayoutParams resolves to the LayoutParams
		// inherited from the platform RelativeLayout, because this class declares no nested type
		// of that name.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();

		// Each child gets its hook with bounds relative to this layout. For example, a child 200
		// wide and 50 tall that sits 40 down at the left edge gets 0, 40, 200, 90.
		OccasioCompatDispatch.dispatchPreDrawFromParent(
				child,
				canvas,
				child.getLeft(),
				child.getTop(),
				child.getRight(),
				child.getBottom()
		);

		// Both hooks read the child's bounds, so the pre and post calls see the same four values.
		boolean drawChildResult = super.drawChild(canvas, child, drawingTime);

		OccasioCompatDispatch.dispatchPostDrawFromParent(
				child,
				canvas,
				child.getLeft(),
				child.getTop(),
				child.getRight(),
				child.getBottom()
		);

		// Passes the framework's result through, so the parent still learns whether an invalidate
		// was issued for the child.
		return drawChildResult;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The resolver receives the interceptor (null until set), this layout and the incoming
		// specs; the platform RelativeLayout then measures itself and its children with the
		// resolved pair.
		final MeasureSpecInterceptor.MeasureSpecs measureSpecs = MeasureSpecResolver.resolveMeasureSpecs(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec);
	}

}
