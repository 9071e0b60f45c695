/*
 * Cycles through its arguments over time, returning the next one after each tick. A Handler-posted
 * runnable reschedules itself every DELAY milliseconds while activated, increments index and posts
 * an update. That update makes dependents call execute again, which picks the argument at index
 * modulo the argument count.
 */
package cynelia.com.occasio.scream.functions.debug;

import android.os.Handler;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

public class Iterate implements Function, UpdatingType
{
    public static final String TAG = "Iterate";
    public static final String TYPE = "_iterate";

    /**
     * Milliseconds between ticks, as passed to postDelayed.
     */
    private static final int DELAY = 5000;
    
    private boolean activated = false;
    private int index = 0;
    
    private final UpdateManager updateManager = new UpdateManager();
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // This flag is the only stop condition: deactivateFunction just clears it, so a tick
            // already queued still runs but neither reschedules nor advances.
            if (activated)
            {
                postDelayed();
    
                index++;
    
                updateManager.postUpdate();
            }
        }
    };

    private void postDelayed()
    {
        handler.postDelayed(runnable, DELAY);
    }

    @Override
    public void activateFunction()
    {
        activated = true;
        
        // Clearing pending callbacks first keeps a repeated activation from starting a second tick
        // chain in parallel.
        handler.removeCallbacks(runnable);
        postDelayed();
    }
    
    @Override
    public void deactivateFunction()
    {
        activated = false;
    }
    
    @Override
    public final Type.Any execute(@NonNull IFunctionArguments functionArguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables)
    {
        // For example, index 7 with 3 arguments returns argument 1; with zero arguments the modulo
        // throws ArithmeticException.
        final int index = this.index % functionArguments.getArgsCount();
        
        return functionArguments.get(index);
    }
    
    @Override
    public UpdateManager getUpdateManager()
    {
        return updateManager;
    }
}
