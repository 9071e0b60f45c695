/*
 * Reports the Bluetooth state as an enumeration: "powered_on", "powered_off", or "unsupported"
 * when Bluetooth permission is not granted. Each execution subscribes the caller to a manager
 * shared by all instances. When permission is granted it also subscribes this instance. The caller
 * is therefore re-evaluated after a static postUpdate call, or after receiver-driven changes while
 * active. During activation an observer on the receiver's update manager forwards each state
 * change to this instance's own manager.
 */
package cynelia.com.occasio.scream.functions.environment;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.region.beacon.receiver.BluetoothStateReceiver;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import bluetooth.BluetoothMonitor;

import lifecycle.FunctionLifecycle;

public class BluetoothStatus implements Function, UpdatingType
{
    public static final String TYPE = "android_bluetoothStatus";
    
    /**
     * Shared by every instance and fired only through postUpdate; execute always registers it, so
     * re-evaluation can still be triggered while permission is missing and the instance itself is
     * not registered.
     */
    private static UpdateManager globalUpdateManager = new UpdateManager();
    
    private final UpdateManager updateManager = new UpdateManager();
    private final Observer observer = new Observer()
    {
        @Override
        protected void update()
        {
            // Rebroadcasts the receiver's change to whatever registered this instance in execute.
            updateManager.postUpdate();
        }
    };
    
    public BluetoothStatus()
    {
    }
    
    public static void postUpdate()
    {
        globalUpdateManager.postUpdate();
    }
    
    @Override
    public void activateFunction()
    {
        // Forwards Bluetooth state changes from the receiver to this instance's own update
        // manager while the function is active.
        BluetoothStateReceiver.Holder.getInstance().getUpdateManager().addObserver(observer);
        FunctionLifecycle.activate(this);
    }
    
    @Override
    public void deactivateFunction()
    {
        FunctionLifecycle.deactivate(this);
        // Removing the observer stops forwarding, so this instance's manager gets no further
        // receiver-driven updates until it is activated again.
        BluetoothStateReceiver.Holder.getInstance().getUpdateManager().remove(observer);
    }
    
    @Override
    public UpdateManager getUpdateManager()
    {
        return updateManager;
    }
    
    @Override
    public final Enumeration execute(@NonNull IFunctionArguments functionArguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables)
    {
        updatables.add(globalUpdateManager);
        
        if (PermissionType.BluetoothPermission.isGranted(BaseOccasioApplication.getContext()))
        {
            // Registered only in the granted branch; with permission denied, only the shared
            // manager can trigger a re-run.
            updatables.add(this);
            
            if (BluetoothMonitor.Holder.getInstance().isPoweredOn())
            {
                return new Enumeration("powered_on");
            }
            else
            {
                return new Enumeration("powered_off");
            }
        }
        
        return new Enumeration("unsupported");
    }
}
