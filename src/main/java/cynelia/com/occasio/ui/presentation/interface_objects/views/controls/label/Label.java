/*
 * Text view used for label objects. It stores the appliers that the label's settings attach,
 * answers parent-level lookups (fragments, activity, storyboard) through a helper built from its
 * parent, and routes drawing and measuring through optional compat hooks. Appliers are only
 * recorded in the container here; this class never runs them. Drawing calls the dispatch's
 * pre-draw hook before the text view's own draw, wraps onDraw in pre and post hooks, and forwards
 * the parent-driven draw calls with their offsets and clipping straight to the dispatch. Measuring
 * passes the incoming specs through the resolver, together with the interceptor, before the text
 * view measures.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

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
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecInterceptor;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecResolver;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompatDispatch;

public class Label extends AppCompatTextView implements IOccasioCompatible
{
    //Members
    private final LabelProperties properties;
    /**
     * Answers the fragment, activity and storyboard getters on behalf of the parent passed to the
     * constructor.
     */
    private final ParentHelper parentHelper;
    /**
     * Holds every applier attached through the two apply methods; single-property appliers are
     * added together with their property.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();

    @Nullable
    private MeasureSpecInterceptor measureSpecInterceptor;
    /**
     * Stays null until setOccasioCompat is called; the draw methods pass it to the dispatch as it
     * is.
     */
    private IOccasioCompat iOccasioCompat;

    //Implementation
    public Label(@NonNull Parent parent, LabelProperties properties)
    {
        // The view takes its Android context from the parent it is created under.
        super(parent.getContext());
        this.properties = properties;
        this.parentHelper = new ParentHelper(parent);
    }

    //Interface Object
    @Override
    public <T> void apply(AnyProperty property, SingleApplier<T> applier)
    {
        applierContainer.addSingleApplier(property, applier);
    }

    @Override
    public void apply(AbstractApplier applier)
    {
        applierContainer.addApplier(applier);
    }

    @Override
    public View getAsAndroidView()
    {
        return this;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Runs before the text view's own draw, so whatever the hook does to the canvas is in
        // place before the background and text are drawn.
        OccasioCompatDispatch.compatPreDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    //Parent
    @Override
    public InterfaceFragment getInterfaceFragment()
    {
        return parentHelper.getInterfaceFragment();
    }

    @Override
    public MainActivity getMainActivity()
    {
        return parentHelper.getMainActivity();
    }

    @Override
    public ModalFragment getModalFragment()
    {
        return parentHelper.getModalFragment();
    }

    @Override
    public IObjectProperties getProperties()
    {
        return properties;
    }

    @Override
    public PushFragment getPushFragment()
    {
        return parentHelper.getPushFragment();
    }

    @Override
    public StoryboardInterface getStoryboardInterface()
    {
        return parentHelper.getStoryboardInterface();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        OccasioCompatDispatch.compatPreOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        OccasioCompatDispatch.compatPostOnDraw(iOccasioCompat, this, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The interceptor may be null. The resolver returns the width and height specs that the
        // text view actually measures with, in place of the incoming ones.
        final MeasureSpecInterceptor.MeasureSpecs measureSpecs = MeasureSpecResolver.resolveMeasureSpecs(measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec);
    }

    @Override
    public void postDrawFromParent(Canvas canvas, int mHorizontalOffset, int mClippedTop, int mClippedRight, int mClippedBottom)
    {
        OccasioCompatDispatch.compatPostDrawFromParent(iOccasioCompat, this, canvas, mHorizontalOffset, mClippedTop, mClippedRight, mClippedBottom);
    }

    @Override
    public void preDrawFromParent(Canvas canvas, int mHorizontalOffset, int mClippedTop, int mClippedRight, int mClippedBottom)
    {
        OccasioCompatDispatch.compatPreDrawFromParent(iOccasioCompat, this, canvas, mHorizontalOffset, mClippedTop, mClippedRight, mClippedBottom);
    }

    @Override
    public void setMeasureSpecInterceptor(@Nullable MeasureSpecInterceptor measureSpecInterceptor)
    {
        this.measureSpecInterceptor = measureSpecInterceptor;
    }

    @Override
    public void setOccasioCompat(IOccasioCompat occasioCompat)
    {
        // Stored before connecting, so later draw calls reach the same compat object that is
        // connected here.
        iOccasioCompat = occasioCompat;
        OccasioCompatDispatch.connectCompat(occasioCompat, this);
    }
}
