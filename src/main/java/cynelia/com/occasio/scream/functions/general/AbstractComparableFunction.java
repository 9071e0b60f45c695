/*
 * Reduces all comparable arguments, including comparable elements directly inside collection
 * arguments, to a single value. It does this by repeatedly applying the subclass's returnCompared
 * to the new value and the result so far. The result is null when no comparable value is found.
 */
package cynelia.com.occasio.scream.functions.general;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.List;

public abstract class AbstractComparableFunction implements Function {

    abstract protected Type.Comparable returnCompared(Type.Comparable t1, Type.Comparable t2);

    /**
     * t1 always comes from an instanceof check, so only the running result can be null. On the
     * first comparable value that value becomes the result without calling returnCompared.
     */
    private Type.Comparable returnNullCheckedCompared(Type.Comparable t1, Type.Comparable t2){
        if(t1 != null && t2 != null){
            return returnCompared(t1, t2);
        }else{
            return t1 == null ? t2 : t1; //if t1 is null, set t2, otherwise t1.
        }
    }

    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }

    @Override
    public final Type.Any execute(@NonNull IFunctionArguments args,
                                  @NonNull ExecutionContext execution_context,
                                  @NonNull IUpdatables observer) {
        //null for compared since we need to compare nullable values...
        Type.Comparable compared = null;
        // Arguments that are neither Comparable nor ImmutableCollection are skipped. For the
        // arguments 3 and [7, 5], 3 is taken as is, then returnCompared(7, 3) runs, then
        // returnCompared(5, thatResult).
        for (Type.Any arg : args) {
            if (arg instanceof Type.Comparable) {
                compared = returnNullCheckedCompared((Type.Comparable)arg, compared);
                continue;
            }
            if(arg instanceof ImmutableCollection){
                ImmutableCollection immutableCollection = (ImmutableCollection) arg;
                // Only one level is flattened: elements of the collection that are not Comparable
                // are skipped.
                for(Type.Any _arg : (List<Type.Any>) immutableCollection.getValues()){
                    if(_arg instanceof Type.Comparable){
                        compared = returnNullCheckedCompared((Type.Comparable)_arg, compared);
                    }
                }
            }
        }

        return compared;
    }
}
