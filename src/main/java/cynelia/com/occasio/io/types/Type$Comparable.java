package cynelia.com.occasio.io.types;

/**
 * Ordering operations. Each one accepts any comparable, not only the implementer's own type.
 */
public interface Type$Comparable extends Type$Data {

    boolean lessThan(Type$Comparable other);
    boolean greaterThan(Type$Comparable other);
    boolean lessOrEqual(Type$Comparable other);
    boolean greaterOrEqual(Type$Comparable other);
}
