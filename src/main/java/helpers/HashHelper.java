package helpers;

import java.util.Arrays;

public final class HashHelper {

    private HashHelper() {
    }

    /**
     * Hash of the field values, mixed with the class so equal values of two classes differ.
     */
    public static int hashWithClass(Class<?> type, Object[] fieldValues) {
        return 31 * type.hashCode() + Arrays.hashCode(fieldValues);
    }
}
