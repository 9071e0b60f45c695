/*
 * Wraps the appcompat seek bar in the compatible-view contract. The constructor's Parent supplies
 * the context and, through ParentHelper, the fragment, activity and storyboard lookups. The draw
 * overrides pass the current IOccasioCompat to OccasioCompatDispatch before and around the bar's
 * own painting. onMeasure swaps the incoming specs for the ones MeasureSpecResolver derives from
 * the current MeasureSpecInterceptor. Both fields are null until their setters run and are read at
 * each call.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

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

public class SliderView extends AppCompatSeekBar implements IOccasioCompatible {

	/**
	 * Keeps every applier passed to either apply overload, for this slider only.
	 */
	private final ApplierContainer applierContainer = new ApplierContainer();

	private final IOccasioCompatibleProperties properties;
	private       IOccasioCompat               iOccasioCompat;
	private       MeasureSpecInterceptor       measureSpecInterceptor;
	private final ParentHelper                 parentHelper;

	/**
	 * The Parent must be non-null, because its context is read first to build the seek bar.
	 */
	public SliderView(@NonNull Parent parent, IOccasioCompatibleProperties properties) {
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
		// Stored only; it shapes the slider's size from the next measure pass, as the setter
		// requests no layout.
		this.measureSpecInterceptor = measureSpecInterceptor;
	}

	@Override
	public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
		// The field is assigned before connectCompat links the compat to this view, and later draw
		// calls read it each time.
		this.iOccasioCompat = iOccasioCompat;
		OccasioCompatDispatch.connectCompat(iOccasioCompat, this);
	}

	@Override
	public void preDrawFromParent(Canvas canvas, int left, int top, int right, int bottom) {
		// Called from an enclosing layout's drawChild with this slider's bounds in that layout,
		// which are forwarded unchanged.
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
		// Delegates to the ParentHelper, as do the four lookups after it.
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
		// Runs before View.draw, ahead of the background and the bar's onDraw.
		OccasioCompatDispatch.compatPreDraw(iOccasioCompat, this, canvas);
		super.draw(canvas);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// This pair brackets the seek bar's own onDraw, which paints its track and thumb.
		OccasioCompatDispatch.compatPreOnDraw(iOccasioCompat, this, canvas);

		super.onDraw(canvas);

		OccasioCompatDispatch.compatPostOnDraw(iOccasioCompat, this, canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The resolver's width and height specs replace the incoming ones before the seek bar
		// measures, so an interceptor can change the bar's size.
		final MeasureSpecInterceptor.MeasureSpecs measureSpecs = MeasureSpecResolver.resolveMeasureSpecs(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec);
	}

}
