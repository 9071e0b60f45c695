package cynelia.com.occasio.io.types;

/**
 * Self-bounded marker for enumerated data. It declares no members of its own.
 */
public interface Type$Enum<T extends Type$Enum<T>> extends Type$Data {

}
