package cynelia.com.occasio.io.types;

/**
 * Arithmetic by a plain Number. Results come back typed only as the raw interface.
 */
public interface Type$Multipliable<T extends Type$Multipliable<T>> extends Type$Data {
    Type$Multipliable multiply(cynelia.com.occasio.io.types.data.individual.Number value);
    Type$Multipliable divide(cynelia.com.occasio.io.types.data.individual.Number value);
    Type$Multipliable modulo(cynelia.com.occasio.io.types.data.individual.Number value);
}
