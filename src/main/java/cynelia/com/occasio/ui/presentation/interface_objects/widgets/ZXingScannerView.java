/*
 * Wraps the barcode scanner view from the me.dm7 library in the same compat hook scheme as the
 * plain View: draw and onDraw go through an optional IOccasioCompat, and measure specs pass
 * through an optional MeasureSpecInterceptor. Because this view holds children, drawChild also
 * brackets each child's normal drawing with the pre and post draw-from-parent hooks. That is how a
 * compatible child's stroke and shadow get painted on this view's canvas at the child's position.
 * The context, parent lookups and applier storage work as in View.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;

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

public class ZXingScannerView extends me.dm7.barcodescanner.zxing.ZXingScannerView implements IOccasioCompatible
{
    /**
     * Null until setOccasioCompat is called, and every dispatch helper ignores a null compat.
     */
    private       IOccasioCompat             occasioCompat;
    private final ApplierContainer           applierContainer = new ApplierContainer();
    private final IOccasioCompatibleProperties properties;
    private final ParentHelper               parentHelper;

    /**
     * Optional. It is consulted on every measure pass through MeasureSpecResolver.
     */
    private MeasureSpecInterceptor measureSpecInterceptor;


    public ZXingScannerView( @NonNull Parent parent, IOccasioCompatibleProperties properties )
    {
        // The scanner base class is built from the parent's context.
        super( parent.getContext() );

        this.properties = properties;
        // A single helper is built here, and every getter for the activity, fragments and
        // storyboard goes through it.
        parentHelper = new ParentHelper( parent );
    }


    @Override
    public <T> void apply( AnyProperty anyProperty, SingleApplier<T> applier )
    {
        // Kept in the container under the property it applies to.
        applierContainer.addSingleApplier( anyProperty, applier );
    }


    @Override
    public void apply( AbstractApplier applier )
    {
        applierContainer.addApplier( applier );
    }

    @Override
    public void draw( Canvas canvas )
    {
        // A clip set here before super.draw covers the scanner's own output and all of its
        // children.
        OccasioCompatDispatch.compatPreDraw( occasioCompat, this, canvas );

        super.draw( canvas );
    }


    /**
     * Every child must carry FrameLayout.LayoutParams; any other kind throws ClassCastException
     * here. The child's bounds within this view are passed as left/top/right/bottom. Children
     * that are not IOccasioCompatible get no hooks.
     */
    @Override
    protected boolean drawChild( Canvas canvas, android.view.View child, long drawingTime )
    {
        android.widget.FrameLayout.LayoutParams childLayoutParams = (android.widget.FrameLayout.LayoutParams)child.getLayoutParams();

        // The pre hook runs before the child draws. With OccasioCompat, a back stroke and the
        // shadow therefore end up beneath the child.
        OccasioCompatDispatch.dispatchPreDrawFromParent( child, canvas, child.getLeft(), child.getTop(), child.getRight(), child.getBottom() );
        boolean value = super.drawChild( canvas, child, drawingTime );
        // The post hook runs after the child has drawn, so with OccasioCompat a front stroke lies
        // over it. It receives the same bounds as the pre hook.
        OccasioCompatDispatch.dispatchPostDrawFromParent( child, canvas, child.getLeft(), child.getTop(), child.getRight(), child.getBottom() );

        // Whatever super.drawChild returned is passed back to the framework unchanged.
        return value;
    }


    @Override
    public android.view.View getAsAndroidView()
    {
        return this;
    }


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
    public void onDraw( Canvas canvas )
    {
        // Both hooks wrap the scanner's own onDraw, not its children, which are drawn later by
        // drawChild.
        OccasioCompatDispatch.compatPreOnDraw( occasioCompat, this, canvas );

        super.onDraw( canvas );

        OccasioCompatDispatch.compatPostOnDraw( occasioCompat, this, canvas );
    }


    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        // super measures with the specs the interceptor resolves, which may differ from the
        // parent's.
        MeasureSpecInterceptor.MeasureSpecs measureSpecs = MeasureSpecResolver.resolveMeasureSpecs( measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec );
        super.onMeasure( measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec );
    }


    @Override
    public void postDrawFromParent( Canvas canvas, int left, int top, int right, int bottom )
    {
        // Reached from an enclosing parent's drawChild, not from this view's own drawChild.
        OccasioCompatDispatch.compatPostDrawFromParent( occasioCompat, this, canvas, left, top, right, bottom );
    }


    @Override
    public void preDrawFromParent( Canvas canvas, int left, int top, int right, int bottom )
    {
        // The bounds passed in are this view's position inside its parent, in the parent's canvas
        // coordinates.
        OccasioCompatDispatch.compatPreDrawFromParent( occasioCompat, this, canvas, left, top, right, bottom );
    }


    @Override
    public void setMeasureSpecInterceptor( MeasureSpecInterceptor measureSpecInterceptor )
    {
        // Only stored here; it takes effect on the next measure pass.
        this.measureSpecInterceptor = measureSpecInterceptor;
    }

    @Override
    public void setOccasioCompat( IOccasioCompat occasioCompat )
    {
        // Stored before connecting, so the draw hooks already see it. Passing null clears the
        // hooks, and connectCompat then makes no callback.
        this.occasioCompat = occasioCompat;

        OccasioCompatDispatch.connectCompat( occasioCompat, this );
    }
}
