/*
 * Gives every typed value, null included, the same hash of 0.
 */
package app.types;

import cynelia.com.occasio.io.types.Type;

public abstract class TypeHashes {
    public static int hashOf(Type.Any value) {
        return 0;
    }
}
