/*
 * Wraps the platform Switch in the compatible-view contract shared with the other widgets, and
 * delegates fragment, activity and storyboard lookups to a ParentHelper built from the
 * constructor's Parent. The draw overrides hand the current IOccasioCompat to
 * OccasioCompatDispatch around View.draw and around the switch's own onDraw. onMeasure measures
 * with the specs MeasureSpecResolver returns. The compat and the measure interceptor stay null
 * until their setters run and are read on every call.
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

public class Switch extends android.widget.Switch implements IOccasioCompatible {

	/**
	 * Holds each applier passed to either apply overload, for this switch only.
	 */
	private final ApplierContainer applierContainer = new ApplierContainer();

	private final IOccasioCompatibleProperties properties;
	private       IOccasioCompat               iOccasioCompat;
	private       MeasureSpecInterceptor       measureSpecInterceptor;
	private final ParentHelper                 parentHelper;

	/**
	 * The Parent must be non-null, because its context is read first and builds the switch.
	 */
	public Switch(@NonNull Parent parent, IOccasioCompatibleProperties properties) {
		super(parent.getContext());
		this.properties = properties;
		parentHelper = new ParentHelper(parent);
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
		// Stored only. The setter requests no layout, so it is used from the next measure pass.
		this.measureSpecInterceptor = measureSpecInterceptor;
	}

	@Override
	public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
		// The field is set before connectCompat links the compat to this view; later draws read it
		// each time.
		this.iOccasioCompat = iOccasioCompat;
		OccasioCompatDispatch.connectCompat(iOccasioCompat, this);
	}

	@Override
	public void preDrawFromParent(Canvas canvas, int left, int top, int right, int bottom) {
		// Reached from an enclosing layout's drawChild, which passes this switch's bounds within
		// that layout.
		OccasioCompatDispatch.compatPreDrawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom);
	}

	@Override
	public void postDrawFromParent(Canvas canvas, int left, int top, int right, int bottom) {
		OccasioCompatDispatch.compatPostDrawFromParent(iOccasioCompat, this, canvas, left, top, right, bottom);
	}

	@Override
	public View getAsAndroidView() {
		return this;
	}

	@Override
	public IObjectProperties getProperties() {
		return properties;
	}

	@Override
	public ModalFragment getModalFragment() {
		// Delegates to the ParentHelper, as do the four lookups below.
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
		// Runs before View.draw, so the hook sees the canvas before the background and the
		// switch's onDraw.
		OccasioCompatDispatch.compatPreDraw(iOccasioCompat, this, canvas);
		super.draw(canvas);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// This pair brackets the switch's own onDraw, which paints its track, thumb and label.
		OccasioCompatDispatch.compatPreOnDraw(iOccasioCompat, this, canvas);

		super.onDraw(canvas);

		OccasioCompatDispatch.compatPostOnDraw(iOccasioCompat, this, canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final MeasureSpecInterceptor.MeasureSpecs measureSpecs = MeasureSpecResolver.resolveMeasureSpecs(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec);
	}

}
