/*
 * Cast hook that returns the given value unchanged and ignores the creator.
 */
package app.types;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;

public abstract class TypeCasts {
    public static Object passThrough(Creator.Castable creator, Type.Any a) {
        return a;
    }
}
