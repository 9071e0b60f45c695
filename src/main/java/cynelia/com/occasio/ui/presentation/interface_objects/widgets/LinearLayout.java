/*
 * An Android LinearLayout adapted to IOccasioCompatible. It stores its properties object, forwards
 * activity, fragment and storyboard lookups to a ParentHelper built from its parent, and gathers
 * appliers in an ApplierContainer. Unlike the frame variant, it starts with no children and also
 * exposes its ParentHelper. An optional IOccasioCompat, set by setOccasioCompat, is called before
 * draw and around onDraw. Each child's draw is bracketed with its bounds, and measuring passes the
 * specs through an optional MeasureSpecInterceptor before linear measurement.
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
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecResolver;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch;

public class LinearLayout extends android.widget.LinearLayout implements IOccasioCompatible {

    /**
     * Collects appliers from both apply overloads.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final IOccasioCompatibleProperties properties;
    /**
     * Built once from the parent and used for every context lookup.
     */
    private final ParentHelper parentHelper;
    /**
     * Unset until setMeasureSpecInterceptor is called; the resolver receives it as is.
     */
    private MeasureSpecInterceptor measureSpecInterceptor;

    /**
     * Unset until setOccasioCompat is called; each dispatch call receives it as is.
     */
    private IOccasioCompat iOccasioCompat;

    public LinearLayout(@NonNull Parent parent, IOccasioCompatibleProperties properties) {
        // The context comes from the parent. Children are added later by callers.
        super(parent.getContext());
        this.properties = properties;
        this.parentHelper = new ParentHelper(parent);
    }

    @Override
    public <T> void apply(AnyProperty property, SingleApplier<T> applier) {
        applierContainer.addSingleApplier(property, applier);
    }

    @Override
    public void draw(Canvas canvas) {
        // The hook runs before the whole view draws; there is no matching post-draw hook here.
        OccasioCompatDispatch.compatPreDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The child's hooks bracket its draw and receive its bounds within this view.
        OccasioCompatDispatch.dispatchPreDrawFromParent(child, canvas, child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        // Its return value from the standard child draw is returned after the post hook.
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

    /**
     * Gives callers the same helper this view uses for its own lookups.
     */
    public ParentHelper getParentHelper() {
        return parentHelper;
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
        // The compat hooks bracket only this view's own content drawing.
        OccasioCompatDispatch.compatPreOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        OccasioCompatDispatch.compatPostOnDraw(iOccasioCompat, this, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpecInterceptor.MeasureSpecs measureSpecs =
                MeasureSpecResolver.resolveMeasureSpecs(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec);
        // The possibly rewritten specs drive the standard linear measurement.
        super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec);
    }

    @Override
    public void postDrawFromParent(Canvas canvas, int leftMargin, int topMargin, int rightMargin, int bototmMargin) {
        // Invoked from a parent's child-draw bracket; the arguments reach the compat hook
        // unchanged.
        OccasioCompatDispatch.compatPostDrawFromParent(iOccasioCompat, this, canvas, leftMargin, topMargin, rightMargin, bototmMargin);
    }

    @Override
    public void preDrawFromParent(Canvas canvas, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        OccasioCompatDispatch.compatPreDrawFromParent(iOccasioCompat, this, canvas, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    @Override
    public void setMeasureSpecInterceptor(MeasureSpecInterceptor measureSpecInterceptor) {
        // Applies from the next measure pass; no layout is requested here.
        this.measureSpecInterceptor = measureSpecInterceptor;
    }

    @Override
    public void setOccasioCompat(IOccasioCompat compat) {
        // The hook is stored before connectCompat links it to this view.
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
