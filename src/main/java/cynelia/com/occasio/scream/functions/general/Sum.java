/*
 * Adds up numeric script arguments into one Number. It counts numbers given directly and numbers
 * held directly inside collection arguments.
 */
package cynelia.com.occasio.scream.functions.general;

import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.Iterator;

public class Sum implements Function {
	public static final String TAG = "Sum";
	public static final String TYPE = "sum";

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
		// Each value is added as its doubleValue, so fractions count. With no arguments the result
		// is 0.
		double sum = 0;
		Iterator it = args.iterator();
		while (it.hasNext()) {
			Type.Any arg = (Type.Any) it.next();
			// Example: the arguments 2, [1.5, "x"] and 4 sum to 2 + 1.5 + 4 = 7.5, and the text
			// element is ignored.
			if (arg instanceof Number) {
				sum += ((Number) arg).doubleValue();
			} else if (arg instanceof ImmutableCollection) {
				// Each collection is totalled on its own before joining the running sum, and only
				// its Number elements count.
				double subsum = 0;
				ImmutableCollection collection = (ImmutableCollection) arg;
				Iterator col_it = collection.getValues().iterator();
				while (col_it.hasNext()) {
					Type.Any element = (Type.Any) col_it.next();
					if (element instanceof Number) {
						subsum += ((Number) element).doubleValue();
					}
				}
				sum += subsum;
			} else {
				// Arguments of any other type add nothing and are only logged at verbose level.
				Log.v(TAG, "else in SUM, TODO");
			}
		}
		return new Number(sum);
	}
}
