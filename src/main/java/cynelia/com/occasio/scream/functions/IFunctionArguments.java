/*
 * Indexed, iterable access to function arguments; get is annotated non-null while getOptional may
 * return null.
 */
package cynelia.com.occasio.scream.functions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;

public interface IFunctionArguments extends Iterable<Type.Any> {
    @NonNull <T extends Type.Any> T get(int index);

    <T extends Type.Any> T getOptional(int index);

    int getArgsCount();
}
