/*
 * Wraps the image view in the compatible-view contract shared with the other widgets: the
 * constructor's Parent supplies the context, and a ParentHelper built from that Parent answers
 * every fragment, activity and storyboard lookup. An IOccasioCompat set later is passed to
 * OccasioCompatDispatch around each draw stage of this view and of its children. A
 * MeasureSpecInterceptor set later goes to MeasureSpecResolver, and the specs it resolves replace
 * the incoming ones on every measure pass. Both fields stay null until their setters run and are
 * read at each call, so they take effect from the next draw or measure.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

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

public class OccasioCustomImageView extends CustomImageView implements IOccasioCompatible {

	/**
	 * Holds every applier passed to either apply overload; the container is created with this view
	 * and belongs to it alone.
	 */
	private final ApplierContainer applierContainer = new ApplierContainer();

	private final IOccasioCompatibleProperties properties;
	private       IOccasioCompat               iOccasioCompat;
	private       MeasureSpecInterceptor       measureSpecInterceptor;
	/**
	 * Built once from the constructor's Parent; all five parent lookups below go through it.
	 */
	private final ParentHelper                 parentHelper;

	/**
	 * The Parent must be non-null, because its context is read first and the view is created with
	 * it.
	 */
	public OccasioCustomImageView(@NonNull Parent parent, IOccasioCompatibleProperties properties) {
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
		// Only stores the interceptor. The setter requests no layout, so a change shows on the
		// next measure pass.
		this.measureSpecInterceptor = measureSpecInterceptor;
	}

	@Override
	public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
		// Replaces any earlier compat before connectCompat links it to this view; the draw
		// overrides read the field on each frame.
		this.iOccasioCompat = iOccasioCompat;
		OccasioCompatDispatch.connectCompat(iOccasioCompat, this);
	}

	@Override
	public void preDrawFromParent(Canvas canvas, int left, int top, int right, int bottom) {
		OccasioCompatDispatch.compatPreDrawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom);
	}

	@Override
	public void postDrawFromParent(Canvas canvas, int left, int top, int right, int bottom) {
		OccasioCompatDispatch.compatPostDrawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom);
	}

	@Override
	public OccasioCustomImageView getAsAndroidView() {
		return this;
	}

	@Override
	public IObjectProperties getProperties() {
		return properties;
	}

	@Override
	public ModalFragment getModalFragment() {
		// Delegates to the ParentHelper, as do the four lookups that follow.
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
		// Runs before View.draw starts, ahead of the background, onDraw and the children, so the
		// hook sees the canvas before any of this view is painted.
		OccasioCompatDispatch.compatPreDraw(iOccasioCompat, this, canvas);
		super.draw(canvas);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// This pair brackets only this view's own content, so it runs after the draw hook above
		// and before the children are drawn through drawChild.
		OccasioCompatDispatch.compatPreOnDraw(iOccasioCompat, this, canvas);

		super.onDraw(canvas);

		OccasioCompatDispatch.compatPostOnDraw(iOccasioCompat, this, canvas);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// A child whose params are not FrameLayout.LayoutParams throws ClassCastException here.
		// The hooks get the child's left, top, right and bottom bounds within this view.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();

		// For example, a child placed at left 10 and top 20 that is 100 wide and 50 tall gets 10,
		// 20, 110, 70.
		OccasioCompatDispatch.dispatchPreDrawFromParent(
				child,
				canvas,
				child.getLeft(),
				child.getTop(),
				child.getRight(),
				child.getBottom()
		);

		// Both hooks read the child's bounds, so the pre and post calls see the same four
		// numbers.
		boolean drawChildResult = super.drawChild(canvas, child, drawingTime);

		OccasioCompatDispatch.dispatchPostDrawFromParent(
				child,
				canvas,
				child.getLeft(),
				child.getTop(),
				child.getRight(),
				child.getBottom()
		);

		// Passes the framework's result through unchanged, so the parent still learns whether an
		// invalidate was issued while drawing the child.
		return drawChildResult;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The resolver gets the interceptor, which may be null, this view and the raw specs; super
		// measures with the two specs it returns.
		final MeasureSpecInterceptor.MeasureSpecs measureSpecs = MeasureSpecResolver.resolveMeasureSpecs(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec);
	}

}
