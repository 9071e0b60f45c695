/*
 * An Android view that joins the compat hook scheme. It holds an optional IOccasioCompat and
 * routes draw, onDraw and the parent-driven draw hooks through OccasioCompatDispatch, so the
 * compat can clip the view or paint a stroke and shadow around it. Before each measure pass it
 * runs the incoming specs through an optional MeasureSpecInterceptor. Lookups of the activity,
 * fragments and storyboard go to a ParentHelper built from the constructor's parent. Appliers
 * passed to apply are kept in its ApplierContainer.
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

public class View extends android.view.View implements IOccasioCompatible
{
    /**
     * Null until setOccasioCompat is called. Every dispatch helper skips a null compat, so until
     * then the view draws like a plain Android view.
     */
    private       IOccasioCompat             occasioCompat;
    private final ApplierContainer           applierContainer = new ApplierContainer();
    private final IOccasioCompatibleProperties properties;
    private final ParentHelper               parentHelper;
    /**
     * Optional. On every measure pass it is handed to MeasureSpecResolver together with the specs
     * from the parent.
     */
    private MeasureSpecInterceptor measureSpecInterceptor;


    public View( @NonNull Parent parent, IOccasioCompatibleProperties properties )
    {
        // The Android context is taken from the parent, so the parent must already have one when
        // this view is built.
        super( parent.getContext() );

        this.properties = properties;
        // Built once here. All the getters for the activity, fragments and storyboard delegate to
        // it.
        parentHelper = new ParentHelper( parent );
    }


    @Override
    public < T > void apply( AnyProperty anyProperty, SingleApplier< T > applier )
    {
        // Stored under the property it targets, alongside the general appliers that the other
        // overload adds.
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
        // The compat runs before super.draw, so a clip it sets on the canvas limits the
        // background, the content and any children. OccasioCompat applies its mask clip at this
        // point.
        OccasioCompatDispatch.compatPreDraw( occasioCompat, this, canvas );

        super.draw( canvas );
    }


    @Override
    public View getAsAndroidView()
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
        // These hooks wrap only this view's own content, which is drawn after the background.
        // OccasioCompat leaves both of them empty.
        OccasioCompatDispatch.compatPreOnDraw( occasioCompat, this, canvas );

        super.onDraw( canvas );

        OccasioCompatDispatch.compatPostOnDraw( occasioCompat, this, canvas );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        // The interceptor may replace the parent's specs, and super measures with whatever it
        // returns.
        MeasureSpecInterceptor.MeasureSpecs measureSpecs = MeasureSpecResolver.resolveMeasureSpecs( measureSpecInterceptor, this, widthMeasureSpec, heightMeasureSpec );
        super.onMeasure( measureSpecs.widthMeasureSpec, measureSpecs.heightMeasureSpec );
    }


    @Override
    public void postDrawFromParent( Canvas canvas, int left, int top, int right, int bottom )
    {
        // A parent's drawChild calls this after drawing this view. The canvas and the bounds
        // belong to the parent.
        OccasioCompatDispatch.compatPostDrawFromParent( occasioCompat, this, canvas, left, top, right, bottom );
    }


    @Override
    public void preDrawFromParent( Canvas canvas, int left, int top, int right, int bottom )
    {
        // A parent's drawChild calls this before drawing this view, so the compat can paint
        // beneath it on the parent's canvas.
        OccasioCompatDispatch.compatPreDrawFromParent( occasioCompat, this, canvas, left, top, right, bottom );
    }


    @Override
    public void setMeasureSpecInterceptor( MeasureSpecInterceptor measureSpecInterceptor )
    {
        this.measureSpecInterceptor = measureSpecInterceptor;
    }

    @Override
    public void setOccasioCompat( IOccasioCompat occasioCompat )
    {
        // Stored first so the draw hooks use the new compat. connectCompat then lets it set up the
        // view; with OccasioCompat and a mask, that turns willNotDraw off.
        this.occasioCompat = occasioCompat;

        OccasioCompatDispatch.connectCompat( occasioCompat, this );
    }
}
