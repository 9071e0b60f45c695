/*
 * An Android FrameLayout adapted to IOccasioCompatible. It keeps its properties object, forwards
 * activity, fragment and storyboard lookups to a ParentHelper built from its parent, and collects
 * appliers in an ApplierContainer. Drawing is routed through OccasioCompatDispatch. An optional
 * IOccasioCompat, installed by setOccasioCompat, is called before draw and around onDraw, and each
 * child's draw is bracketed by pre and post calls carrying its bounds. Measuring passes the
 * incoming specs through an optional MeasureSpecInterceptor before the standard FrameLayout
 * measurement. Both hooks start unset and are handed to the helpers as they are.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;
import android.view.LayoutInflater;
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
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecResolver;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch;

public class FrameLayout extends android.widget.FrameLayout implements IOccasioCompatible {

    /**
     * Receives appliers registered through either apply overload.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final IOccasioCompatibleProperties properties;
    /**
     * Every fragment, activity and storyboard lookup goes through this helper.
     */
    private final ParentHelper parentHelper;
    /**
     * Unset until setMeasureSpecInterceptor is called; passed as is to the resolver on each
     * measure.
     */
    private MeasureSpecInterceptor measureSpecInterceptor;
    /**
     * Unset until setOccasioCompat is called; passed as is to each dispatch call.
     */
    private IOccasioCompat iOccasioCompat;

    /**
     * Null entries are skipped. The rest are added in argument order, so later views draw on top
     * of earlier ones.
     */
    public FrameLayout(@NonNull Parent parent, IOccasioCompatibleProperties properties, View... views) {
        super(parent.getContext());
        this.properties = properties;
        this.parentHelper = new ParentHelper(parent);
        for (View child : views) {
            if (child != null) {
                addView(child);
            }
        }
    }

    /**
     * The inflated layout is attached to this view, so its contents become children of this frame.
     */
    public FrameLayout(@NonNull Parent parent, IOccasioCompatibleProperties properties, int layoutId) {
        super(parent.getContext());
        this.properties = properties;
        this.parentHelper = new ParentHelper(parent);
        LayoutInflater.from(parent.getContext()).inflate(layoutId, this, true);
    }

    @Override
    public <T> void apply(AnyProperty property, SingleApplier<T> applier) {
        applierContainer.addSingleApplier(property, applier);
    }

    @Override
    public void draw(Canvas canvas) {
        // Only a pre-draw hook wraps the full draw; onDraw gets both pre and post hooks.
        OccasioCompatDispatch.compatPreDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The child's own hooks bracket its draw and receive its bounds within this view.
        OccasioCompatDispatch.dispatchPreDrawFromParent(child, canvas, child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        // The standard child draw runs between the two hooks, and its return value is passed
        // through.
        boolean value = super.drawChild(canvas, child, drawingTime);
        OccasioCompatDispatch.dispatchPostDrawFromParent(child, canvas, child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        return value;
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
    public ModalFragment getModalFragment() {
        return parentHelper.getModalFragment();
    }

    @Override
    public IObjectProperties getProperties() {
        return properties;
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
    public void onDraw(Canvas canvas) {
        OccasioCompatDispatch.compatPreOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        OccasioCompatDispatch.compatPostOnDraw(iOccasioCompat, this, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpecInterceptor.MeasureSpecs measureSpecs =
                MeasureSpecResolver.resolveMeasureSpecs(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec);
        // The specs, possibly rewritten by the interceptor, drive the standard FrameLayout
        // measurement.
        super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec);
    }

    @Override
    public void postDrawFromParent(Canvas canvas, int leftMargin, int topMargin, int rightMargin, int bototmMargin) {
        // Called from a parent's child-draw bracket; the arguments are forwarded unchanged to the
        // compat hook.
        OccasioCompatDispatch.compatPostDrawFromParent(iOccasioCompat, this, canvas, leftMargin, topMargin, rightMargin, bototmMargin);
    }

    @Override
    public void preDrawFromParent(Canvas canvas, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        OccasioCompatDispatch.compatPreDrawFromParent(iOccasioCompat, this, canvas, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    @Override
    public void setMeasureSpecInterceptor(MeasureSpecInterceptor measureSpecInterceptor) {
        // Applies from the next measure pass; this call does not request a new layout.
        this.measureSpecInterceptor = measureSpecInterceptor;
    }

    @Override
    public void setOccasioCompat(IOccasioCompat compat) {
        // The field is assigned before connectCompat runs with this view.
        iOccasioCompat = compat;
        OccasioCompatDispatch.connectCompat(compat, this);
    }

    @Override
    public void apply(AbstractApplier applier) {
        applierContainer.addApplier(applier);
    }

    @Override
    public View getAsAndroidView() {
        // The view is itself the Android view, so no wrapper is created.
        return this;
    }

}
