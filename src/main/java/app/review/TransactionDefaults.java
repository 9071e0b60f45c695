/*
 * Holds one constant flag value, zero, set in a static initializer.
 */
package app.review;

public abstract class TransactionDefaults {
    public static final int DEFAULT_FLAGS;
    static {
      DEFAULT_FLAGS = 0;
      TransactionDefaults.class.getClassLoader();
    }
}
