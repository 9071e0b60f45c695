/*
 * Reports whether location permission is granted and notifies dependents when that answer changes.
 * The constructor registers the instance with DelegateManager for activity callbacks and caches
 * the current permission state. Resume and permission-result callbacks re-read the state and post
 * an update only when it differs from the cache. Execution registers the instance as an updatable
 * and reads the permission live, returning "permission_granted" or "permission_denied". The other
 * activity callbacks only log or do nothing.
 */
package cynelia.com.occasio.scream.functions.environment;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.DelegateManager;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

public class LocationPermission implements UpdatingType, DelegateManager.ActivityResultListener, Function
{
    public static final String TYPE = "android_locationPermission";
    
    private static final String TAG = "LocationPermission";
    
    private final UpdateManager mUpdateManager = new UpdateManager();
    
    /**
     * Last seen permission state, used only to detect a change; execute reads the permission
     * afresh instead of using it.
     */
    private boolean locationPermissionGranted;
    
    public LocationPermission()
    {
        Log.d(TAG, "instantiated");
        
        // Registration happens at construction rather than in activateFunction, and
        // deactivateFunction does not undo it, so activity callbacks reach the instance whether or
        // not it is active.
        DelegateManager.getInstance().addDelegate(this);
        
        locationPermissionGranted = checkSelfPermission();
    }
    
    private void permissionsPotentiallyChanged()
    {
        final boolean newLocationPermissionGranted = checkSelfPermission();
        
        // Posting only on a flip keeps dependents from re-running on every resume; for example,
        // granted then granted posts nothing, while denied then granted posts once.
        if (locationPermissionGranted != newLocationPermissionGranted)
        {
            locationPermissionGranted = newLocationPermissionGranted;
            
            mUpdateManager.postUpdate();
        }
    }
    
    @Override
    public void activateFunction()
    {
        FunctionLifecycle.activate(this);
    }
    
    public boolean checkSelfPermission()
    {
        return PermissionType.LocationPermission.isGranted(BaseOccasioApplication.getContext());
    }
    
    @Override
    public final Enumeration execute(@NonNull IFunctionArguments functionArguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables)
    {
        if (execute(updatables))
        {
            return new Enumeration("permission_granted");
        }
        else
        {
            return new Enumeration("permission_denied");
        }
    }
    
    /**
     * Boolean form used by the enumeration overload; it registers this instance for updates before
     * the read, so the caller is notified of a later change.
     */
    public final boolean execute(IUpdatables updatables)
    {
        updatables.add(this);
        
        return checkSelfPermission();
    }
    
    @Override
    public void deactivateFunction()
    {
        FunctionLifecycle.deactivate(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    
    }
    
    @Override
    public UpdateManager getUpdateManager()
    {
        return mUpdateManager;
    }
    
    @Override
    public void onCreate(final DelegateActivity delegateActivity)
    {
        Log.d(TAG, "onCreate");
    }
    
    @Override
    public void onDestroy(final DelegateActivity delegateActivity)
    {
        Log.d(TAG, "onDestroy");
    }
    
    @Override
    public void onPause(final DelegateActivity delegateActivity)
    {
        Log.d(TAG, "onPause");
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The request code and results are ignored; the state is re-read instead, so the cache
        // follows the actual permission whatever was asked for.
        permissionsPotentiallyChanged();
    }
    
    @Override
    public void onResume(final DelegateActivity delegateActivity)
    {
        Log.d(TAG, "onResume");
        
        // Re-checking on resume picks up a permission that changed while the activity was paused.
        permissionsPotentiallyChanged();
    }
    
    @Override
    public void onStart(final DelegateActivity delegateActivity)
    {
    
    }
    
    @Override
    public void onStop(final DelegateActivity delegateActivity)
    {
    
    }
}
