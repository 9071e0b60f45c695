/*
 * Wraps one already computed value as a one-entry argument list: only index 0 is valid,
 * getArgsCount is fixed at 1, and get adds a null check on top of getOptional.
 */
package cynelia.com.occasio.scream.functions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;

import java.util.Collections;
import java.util.Iterator;

import lombok.SneakyThrows;

public class DefinedFunctionArguments implements IFunctionArguments {

    private final Type.Any argument;

    public DefinedFunctionArguments(Type.Any argument){
        this.argument = argument;
    }

    @SneakyThrows
    @Override public @NonNull <T extends Type.Any> T get(int index) {
        T optional = getOptional(index);
        if (optional == null) {
            throw new UnexpectedArgumentNull(index);
        }
        return optional;
    }

    @SneakyThrows
    @Override public <T extends Type.Any> T getOptional(int index) {
        // Any index but 0, such as 1 or -1, throws UnexpectedArgumentIndex with a count of 1.
        if (index != 0) {
            throw new UnexpectedArgumentIndex(index, 1);
        }

        // Unchecked cast: a type mismatch shows up as ClassCastException where the caller assigns
        // the result, not here.
        @SuppressWarnings("unchecked")
        T result = (T) argument;

        return result;
    }

    @Override public @NonNull Iterator<Type.Any> iterator() {
        // A null argument still yields one null element, in line with getArgsCount returning 1.
        return Collections.singleton(argument).iterator();
    }

    @Override public int getArgsCount() {
        return 1;
    }
}
